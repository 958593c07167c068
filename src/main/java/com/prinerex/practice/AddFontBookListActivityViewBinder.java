/*
 * Finds AddFontBookListActivity's title view by resource id and sends clicks on the left action
 * bar area to its onViewClick.
 */
package com.prinerex.practice;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class AddFontBookListActivityViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object object, View view) {
        bindViews((AddFontBookListActivity)object, view);
    }

    public final void bindViews(final AddFontBookListActivity activity, View view) {
        View R_id_tv_actionbar_title = view.findViewById(R.id.tv_actionbar_title);
        View R_id_vg_actionbar_left = view.findViewById(R.id.vg_actionbar_left);

        // A view missing from the layout is skipped, which leaves the field unassigned instead of
        // failing here.
        if (R_id_tv_actionbar_title != null)activity.tv_actionbar_title = (TextView)forceCastView(R_id_tv_actionbar_title);
        // One listener forwards whatever view was clicked, so onViewClick decides what to do; for
        // this activity any click means back.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (R_id_vg_actionbar_left != null)R_id_vg_actionbar_left.setOnClickListener(listener);
    }
}
