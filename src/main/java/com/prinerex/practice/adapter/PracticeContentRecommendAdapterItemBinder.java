/*
 * Stores the row's tv_content view in a PracticeContentRecommendAdapterItem and makes that same
 * view clickable, forwarding taps to the item's onViewClick.
 */
package com.prinerex.practice.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * {@link PracticeContentRecommendAdapterItem} 的 ViewBinder
 */
public final class PracticeContentRecommendAdapterItemBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object item, View rootView) {
        bindViews((PracticeContentRecommendAdapterItem) item, rootView);
    }

    public final void bindViews(final PracticeContentRecommendAdapterItem item, View rootView) {
        View tv_content = rootView.findViewById(R.id.tv_content);

        if (tv_content != null) {
            item.tv_content = forceCastView(tv_content);
        }


        // tv_content is both the item's only bound view and its only click source, so onViewClick
        // always receives tv_content from this binder.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        if (tv_content != null) {
            tv_content.setOnClickListener(clickListener);
        }
    }
}
