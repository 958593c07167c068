/*
 * Connects EmblemDialog's views after inflation. It assigns the content container, the title and
 * the show button to fields when they are found. One shared listener on lv_main and tv_show
 * forwards taps to onViewClick, where lv_main dismisses the dialog and tv_show starts the show
 * request. lv_main is never stored in a field, because it is only a click target.
 */
package com.prinerex.homeachievement.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class EmblemDialogBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object aimObj, View view) {
        // aimObj has to be an EmblemDialog, or the cast fails.
        bindViews((EmblemDialog) aimObj, view);
    }

    public final void bindViews(final EmblemDialog aimObj, View view) {
        View _id_layout_content = view.findViewById(R.id.layout_content);
        View _id_tv_title = view.findViewById(R.id.tv_title);
        View _id_tv_show = view.findViewById(R.id.tv_show);
        View _id_lv_main = view.findViewById(R.id.lv_main);

        if (_id_layout_content != null) aimObj.layout_content = (LinearLayout) forceCastView(_id_layout_content);
        if (_id_tv_title != null) aimObj.tv_title = (TextView) forceCastView(_id_tv_title);
        if (_id_tv_show != null) aimObj.tv_show = (TextView) forceCastView(_id_tv_show);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aimObj.onViewClick(v);
            }
        };
        if (_id_lv_main != null) _id_lv_main.setOnClickListener(listener);
        if (_id_tv_show != null) _id_tv_show.setOnClickListener(listener);
    }
}
