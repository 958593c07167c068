/*
 * Fills the action bar view fields of HistoryBookListActivity from an inflated layout and connects
 * three views to its onViewClick. Each view is found by id. When an id is not found, its field
 * keeps its old value and no listener is set. The problem then shows up later as a null field in
 * the activity, not here.
 */
package com.prinerex.history;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class HistoryBookListViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object targetObject, View resourceView) {
        // Casts the target without a check, so passing any other type throws ClassCastException.
        bindViews((HistoryBookListActivity) targetObject, resourceView);
    }

    public final void bindViews(final HistoryBookListActivity activity, View sourceView) {
        // The view ids differ from the field names: tv_actionbar_title goes into head_name_text.
        View titleView = sourceView.findViewById(R.id.tv_actionbar_title);
        View rightTextView = sourceView.findViewById(R.id.tv_actionbar_right);
        View bottomLineView = sourceView.findViewById(R.id.view_bottom_line);
        View actionBarView = sourceView.findViewById(R.id.action_bar);
        View leftView = sourceView.findViewById(R.id.vg_actionbar_left);
        View rightIconView = sourceView.findViewById(R.id.iv_actionbar_right);
        // Each field is assigned only when its view exists. A view of the wrong class fails at the
        // Java cast.
        if (titleView != null) {
            activity.head_name_text = (TextView) forceCastView(titleView);
        }
        if (rightTextView != null) {
            activity.tv_actionbar_right = (TextView) forceCastView(rightTextView);
        }
        if (bottomLineView != null) {
            // No cast is needed because view_bottom_line is declared as a plain View.
            activity.view_bottom_line = forceCastView(bottomLineView);
        }
        if (actionBarView != null) {
            activity.action_bar = (RelativeLayout) forceCastView(actionBarView);
        }
        // One listener is shared by every clickable view. It passes the clicked view along, and
        // onViewClick branches on its id.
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
        // The right text view is both a bound field and a click target. Its click clears all
        // history.
        if (rightTextView != null) {
            rightTextView.setOnClickListener(onClickListener);
        }
    }
}
