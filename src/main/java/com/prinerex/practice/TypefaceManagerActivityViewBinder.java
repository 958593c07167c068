/*
 * Finds TypefaceManagerActivity's title and right icon views, and sends clicks on both action bar
 * areas to its onViewClick, which tells them apart by id.
 */
package com.prinerex.practice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class TypefaceManagerActivityViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object object, View view) {
        bindViews((TypefaceManagerActivity)object, view);
    }

    public final void bindViews(final TypefaceManagerActivity activity, View view) {
        View R_id_tv_actionbar_title = view.findViewById(R.id.tv_actionbar_title);
        View R_id_iv_actionbar_right = view.findViewById(R.id.iv_actionbar_right);
        View R_id_vg_actionbar_left = view.findViewById(R.id.vg_actionbar_left);
        View R_id_vg_actionbar_right = view.findViewById(R.id.vg_actionbar_right);

        // Fields are assigned only for views found in the layout; the activity changes the icon
        // image and visibility through iv_actionbar_right in setActivityTitle, initData,
        // onViewClick and onBackPressed.
        if (R_id_tv_actionbar_title != null)activity.tv_actionbar_title = (TextView)forceCastView(R_id_tv_actionbar_title);
        if (R_id_iv_actionbar_right != null)activity.iv_actionbar_right = (ImageView)forceCastView(R_id_iv_actionbar_right);
        // The container views, not the icon inside them, carry this listener, so the switch in
        // onViewClick matches vg_actionbar_left and vg_actionbar_right.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (R_id_vg_actionbar_left != null)R_id_vg_actionbar_left.setOnClickListener(listener);
        if (R_id_vg_actionbar_right != null)R_id_vg_actionbar_right.setOnClickListener(listener);
    }
}
