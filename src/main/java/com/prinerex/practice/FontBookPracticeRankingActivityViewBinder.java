/*
 * Finds FontBookPracticeRankingActivity's title view and sends clicks on the left action bar area
 * to its onViewClick, which goes back on any click.
 */
package com.prinerex.practice;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class FontBookPracticeRankingActivityViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object object, View view) {
        bindViews((FontBookPracticeRankingActivity)object, view);
    }

    public final void bindViews(final FontBookPracticeRankingActivity activity, View view) {
        View R_id_tv_actionbar_title = view.findViewById(R.id.tv_actionbar_title);
        View R_id_vg_actionbar_left = view.findViewById(R.id.vg_actionbar_left);

        // Assigned only when the layout contains the view; otherwise the field keeps its default
        // value.
        if (R_id_tv_actionbar_title != null)activity.tv_actionbar_title = (TextView)forceCastView(R_id_tv_actionbar_title);
        // One listener forwards the clicked view unchanged, so the activity decides what the click
        // does.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (R_id_vg_actionbar_left != null)R_id_vg_actionbar_left.setOnClickListener(listener);
    }
}
