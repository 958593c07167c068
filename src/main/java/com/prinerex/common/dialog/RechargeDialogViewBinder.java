/*
 * Stores tv_recharge_num of an inflated RechargeDialog layout in a field and forwards clicks on
 * tv_go_pay, which is not stored, to the dialog's onViewClick.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and click handlers of {@link RechargeDialog}.
 */
public final class RechargeDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        // Casts the untyped host; any other type throws ClassCastException.
        bindViews((com.prinerex.common.dialog.RechargeDialog) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.RechargeDialog dialog, View view) {
        View tvRechargeNumView = view.findViewById(R.id.tv_recharge_num);
        View tvGoPayView = view.findViewById(R.id.tv_go_pay);

        if (tvRechargeNumView != null) {
            dialog.tv_recharge_num = forceCastView(tvRechargeNumView);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        // With tv_go_pay absent from the layout no listener is set, so nothing here ever calls
        // onViewClick.
        if (tvGoPayView != null) {
            tvGoPayView.setOnClickListener(listener);
        }
    }
}
