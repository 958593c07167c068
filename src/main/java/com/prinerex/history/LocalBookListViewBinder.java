/*
 * Connects LocalBookListActivity to its action bar views. It finds the title, bottom line, bar,
 * left area and right icon by id. It assigns the first three to the activity's fields and sends
 * clicks on the last two to onViewClick. A view that is not found is skipped silently, so its
 * field stays null.
 */
package com.prinerex.history;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class LocalBookListViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object targetObject, View resourceView) {
        // The target is cast without a check. A wrong activity type throws ClassCastException.
        bindViews((LocalBookListActivity) targetObject, resourceView);
    }

    public final void bindViews(final LocalBookListActivity activity, View sourceView) {
        View titleView = sourceView.findViewById(R.id.tv_actionbar_title);
        View bottomLineView = sourceView.findViewById(R.id.view_bottom_line);
        View actionBarView = sourceView.findViewById(R.id.action_bar);
        View leftView = sourceView.findViewById(R.id.vg_actionbar_left);
        View rightIconView = sourceView.findViewById(R.id.iv_actionbar_right);
        // The title view id tv_actionbar_title is stored in the head_name_text field.
        if (titleView != null) {
            activity.head_name_text = (TextView) forceCastView(titleView);
        }
        if (bottomLineView != null) {
            activity.view_bottom_line = forceCastView(bottomLineView);
        }
        if (actionBarView != null) {
            activity.action_bar = (RelativeLayout) forceCastView(actionBarView);
        }
        // One listener serves both clickable views. It passes the view so that onViewClick can
        // switch on its id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (leftView != null) {
            leftView.setOnClickListener(onClickListener);
        }
        if (rightIconView != null) {
            rightIconView.setOnClickListener(onClickListener);
        }
    }
}
