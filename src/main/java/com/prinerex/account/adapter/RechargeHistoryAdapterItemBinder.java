/*
 * Looks up the diamond count and date text views in a recharge history row and stores them in
 * RechargeHistoryAdapterItem's fields. Rows need no click handling, so no listener is attached,
 * and a missing id leaves its field null.
 */
package com.prinerex.account.adapter;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class RechargeHistoryAdapterItemBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View sourceView) {
        bindViews((RechargeHistoryAdapterItem) target, sourceView);
    }

    public final void bindViews(final RechargeHistoryAdapterItem target, View sourceView) {
        View view_dcc = sourceView.findViewById(R.id.tv_diamonds_count);
        View view_date = sourceView.findViewById(R.id.tv_date);

        if (view_dcc != null) target.tv_diamonds_count = forceCastView(view_dcc);
        if (view_date != null) target.tv_date = forceCastView(view_date);
    }
}
