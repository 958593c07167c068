/*
 * Connects InkPointAddDialog to its inflated layout: bindView casts the target, looks up seven
 * views by id, assigns the five text and image fields, and routes clicks on the close icon, coin
 * button and free-claim text to the dialog's onViewClick. Each lookup is null-checked, so a view
 * absent from the layout leaves its field null or its click unhandled.
 */
package com.prinerex.common.widget.inkPointAdd;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class InkPointAddDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object object, View view) {
        bindViews((InkPointAddDialog) object, view);
    }

    public final void bindViews(final InkPointAddDialog dialog, View view) {
        View tv_time_downCastView = view.findViewById(R.id.tv_time_down);
        View tv_inkpoint_countCastView = view.findViewById(R.id.tv_inkpoint_count);
        View tv_inkpoint_freeCastView = view.findViewById(R.id.tv_inkpoint_free);
        View tv_coin_spendCastView = view.findViewById(R.id.tv_coin_spend);
        View img_coin_spendCastView = view.findViewById(R.id.img_coin_spend);
        View img_closeCastView = view.findViewById(R.id.img_close);
        View btn_coin_spendCastView = view.findViewById(R.id.btn_coin_spend);

        // forceCastView's result is cast to each field's declared type.
        if (tv_time_downCastView != null) {
            dialog.tv_time_down = (android.widget.TextView) forceCastView(tv_time_downCastView);
        }
        if (tv_inkpoint_countCastView != null) {
            dialog.tv_inkpoint_count = (android.widget.TextView) forceCastView(tv_inkpoint_countCastView);
        }
        if (tv_inkpoint_freeCastView != null) {
            dialog.tv_inkpoint_free = (android.widget.TextView) forceCastView(tv_inkpoint_freeCastView);
        }
        if (tv_coin_spendCastView != null) {
            dialog.tv_coin_spend = (android.widget.TextView) forceCastView(tv_coin_spendCastView);
        }
        if (img_coin_spendCastView != null) {
            dialog.img_coin_spend = (android.widget.ImageView) forceCastView(img_coin_spendCastView);
        }

        // One shared listener serves all three clickable views; onViewClick tells them apart by
        // id.
        View.OnClickListener viewListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.onViewClick(view);
            }
        };

        if (img_closeCastView != null) {
            img_closeCastView.setOnClickListener(viewListener);
        }
        if (btn_coin_spendCastView != null) {
            btn_coin_spendCastView.setOnClickListener(viewListener);
        }
        // The free-claim text is both a displayed field and a click target, so it is used twice.
        if (tv_inkpoint_freeCastView != null) {
            tv_inkpoint_freeCastView.setOnClickListener(viewListener);
        }
    }

}
