/*
 * Binds OpenClassPayActivity to its layout by storing the action-bar title view and making the
 * left action-bar group call onViewClick. Only bindView is overridden, so no launch extras are
 * copied here.
 */
package com.prinerex.openclass;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassPayBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object object, View group) {
        findViews((OpenClassPayActivity) object, group);
    }

    public final void findViews(final OpenClassPayActivity activity, View group) {
        View tv_actionbar_title = group.findViewById(R.id.tv_actionbar_title);
        View vg_actionbar_left = group.findViewById(R.id.vg_actionbar_left);

        if (tv_actionbar_title != null) {
            activity.tv_actionbar_title = (TextView) forceCastView(tv_actionbar_title);
        }
        // The clicked view is passed through unchanged, so the activity's onViewClick decides what
        // a tap on the left action-bar group does.
        View.OnClickListener viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (vg_actionbar_left != null) {
            vg_actionbar_left.setOnClickListener(viewClickListener);
        }
    }

}
