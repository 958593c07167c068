/*
 * Wires the one-key-login failure screen: bindView casts the target to OneKeyLoginFailedActivity,
 * stores the message TextView on it, and routes taps on the try-again and cancel views to the
 * activity's onViewClick.
 */
package com.prinerex.old;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OneKeyLoginFailedViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View sourceView) {
        bindOneKeyLoginFailedViews((OneKeyLoginFailedActivity) target, sourceView);
    }

    public final void bindOneKeyLoginFailedViews(final OneKeyLoginFailedActivity activity, View sourceView) {
        View v_tv_message = sourceView.findViewById(R.id.tv_message);
        View v_tv_try_again = sourceView.findViewById(R.id.tv_try_again);
        View v_tv_cancel = sourceView.findViewById(R.id.tv_cancel);

        // A lookup returns null when the layout lacks that id, and the matching field or listener
        // is then left unset.
        if (v_tv_message != null) {
            activity.tv_message = (TextView) forceCastView(v_tv_message);
        }

        // Both buttons share one listener, so onViewClick tells them apart from the View it
        // receives.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (v_tv_try_again != null) {
            v_tv_try_again.setOnClickListener(listener);
        }
        if (v_tv_cancel != null) {
            v_tv_cancel.setOnClickListener(listener);
        }
    }
}
