/*
 * Binds ChallengeFailedViewOld to its layout: keeps the close view, and sends clicks on the close
 * and again views to the holder's onViewClick; views missing from the layout are skipped.
 */
package com.prinerex.common.widget.copyTransform;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class ChallengeFailedViewBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object target, View source) {
        bindViews((ChallengeFailedViewOld) target, source);
    }

    public final void bindViews(final ChallengeFailedViewOld viewHolder, View source) {

        View iv_close = source.findViewById(R.id.iv_close);
        View viewById2 = source.findViewById(R.id.view_again);
        if (iv_close != null) {
            viewHolder.iv_close = forceCastView(iv_close);
        }
        // A single shared listener lets onViewClick tell the two buttons apart by the view passed
        // in.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.onViewClick(v);
            }
        };
        if (viewById2 != null) {
            viewById2.setOnClickListener(listener);
        }
        if (iv_close != null) {
            iv_close.setOnClickListener(listener);
        }
    }
}
