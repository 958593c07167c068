/*
 * Finds FontBookDetailActivity's two title views by resource id and sends clicks on them and on
 * the back icon to onViewClick, which tells them apart by id.
 */
package com.prinerex.practice;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class FontBookDetailActivityViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object object, View view) {
        bindViews((FontBookDetailActivity)object, view);
    }

    public final void bindViews(final FontBookDetailActivity activity, View view) {
        View R_id_tv_title_left = view.findViewById(R.id.tv_title_left);
        View R_id_tv_title_right = view.findViewById(R.id.tv_title_right);
        View R_id_iv_actionbar_left = view.findViewById(R.id.iv_actionbar_left);

        // Each field is assigned only when its view is in the layout; setViewScale returns early
        // on a null title, so a missing one just gets no color or scale change.
        if (R_id_tv_title_left != null)activity.tv_title_left = (TextView)forceCastView(R_id_tv_title_left);
        if (R_id_tv_title_right != null)activity.tv_title_right = (TextView)forceCastView(R_id_tv_title_right);
        // A single listener serves all three views; the switch in onViewClick matches
        // iv_actionbar_left, tv_title_left and tv_title_right.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (R_id_iv_actionbar_left != null)R_id_iv_actionbar_left.setOnClickListener(listener);
        if (R_id_tv_title_left != null)R_id_tv_title_left.setOnClickListener(listener);
        if (R_id_tv_title_right != null)R_id_tv_title_right.setOnClickListener(listener);
    }
}
