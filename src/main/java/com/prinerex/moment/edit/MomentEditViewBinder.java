/*
 * Binds MomentEditActivity's action bar views to its fields by id and routes their clicks to
 * onViewClick; bindView only casts the target and delegates to bindViews.
 */
package com.prinerex.moment.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class MomentEditViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object o, View view) {
        bindViews((MomentEditActivity) o, view);
    }

    public final void bindViews(MomentEditActivity activity, View view) {
        // The title view comes from tv_actionbar_title but is stored in head_name_text;
        // vg_actionbar_left is looked up only to receive clicks.
        View titleView = view.findViewById(R.id.tv_actionbar_title);
        View bottomLineView = view.findViewById(R.id.view_bottom_line);
        View leftIconView = view.findViewById(R.id.iv_actionbar_left);
        View rightIconView = view.findViewById(R.id.iv_actionbar_right);
        View rightGroupView = view.findViewById(R.id.vg_actionbar_right);
        View leftGroupView = view.findViewById(R.id.vg_actionbar_left);
        // Each field is assigned only when its view exists in the given layout; otherwise it keeps
        // its prior value.
        if (titleView != null) {
            activity.head_name_text = (TextView) forceCastView(titleView);
        }
        if (bottomLineView != null) {
            activity.view_bottom_line = forceCastView(bottomLineView);
        }
        if (leftIconView != null) {
            activity.iv_actionbar_left = (ImageView) forceCastView(leftIconView);
        }
        if (rightIconView != null) {
            activity.iv_actionbar_right = (ImageView) forceCastView(rightIconView);
        }
        if (rightGroupView != null) {
            activity.vg_actionbar_right = forceCastView(rightGroupView);
        }
        // One shared listener forwards to onViewClick, which tells the buttons apart by view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        // Only the left group and the right icon get the listener, matching the two cases
        // onViewClick handles; vg_actionbar_right gets none.
        if (leftGroupView != null) {
            leftGroupView.setOnClickListener(listener);
        }
        if (rightIconView != null) {
            rightIconView.setOnClickListener(listener);
        }
    }
}
