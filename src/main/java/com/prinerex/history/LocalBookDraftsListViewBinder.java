/*
 * Fills the title, bottom line and bar fields of LocalBookDraftsListActivity by id and routes
 * clicks on the left area and the right icon to its onViewClick. It looks up no right text view,
 * so that view gets no field and no click handling. Any id that is not found leaves its field
 * unset.
 */
package com.prinerex.history;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class LocalBookDraftsListViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object targetObject, View resourceView) {
        // Unchecked cast: any target other than LocalBookDraftsListActivity throws
        // ClassCastException.
        bindViews((LocalBookDraftsListActivity) targetObject, resourceView);
    }

    public final void bindViews(final LocalBookDraftsListActivity activity, View sourceView) {
        View titleView = sourceView.findViewById(R.id.tv_actionbar_title);
        View bottomLineView = sourceView.findViewById(R.id.view_bottom_line);
        View actionBarView = sourceView.findViewById(R.id.action_bar);
        View leftView = sourceView.findViewById(R.id.vg_actionbar_left);
        View rightIconView = sourceView.findViewById(R.id.iv_actionbar_right);
        // Each assignment is guarded by a null check, so a missing view leaves its field null, and
        // initData will later fail on it.
        if (titleView != null) {
            activity.head_name_text = (TextView) forceCastView(titleView);
        }
        if (bottomLineView != null) {
            activity.view_bottom_line = forceCastView(bottomLineView);
        }
        if (actionBarView != null) {
            activity.action_bar = (RelativeLayout) forceCastView(actionBarView);
        }
        // The shared listener passes the clicked view on, and the activity dispatches on the
        // view's id.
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
            // The right icon is connected even though the activity ignores its id.
            rightIconView.setOnClickListener(onClickListener);
        }
    }
}
