/*
 * Binds RechargeGoodsListFragment's layout. It stores the diamond count text view in the fragment
 * and sends clicks on the recharge history and recharge agreement views to onViewClick, which
 * tells them apart by id. Views that are not found are skipped, leaving the field null or the
 * click unbound.
 */
package com.prinerex.account.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class RechargeGoodsListFragmentBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View sourceView) {
        bindViews((RechargeGoodsListFragment) target, sourceView);
    }

    public final void bindViews(final RechargeGoodsListFragment target, View sourceView) {
        View view_dcc = sourceView.findViewById(R.id.tv_diamonds_count);
        View viewagreement = sourceView.findViewById(R.id.tv_recharge_agreement);
        View viewhistory = sourceView.findViewById(R.id.tv_recharge_history);

        if (view_dcc != null) target.tv_diamonds_count = forceCastView(view_dcc);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onViewClick(view);
            }
        };

        if (viewhistory != null) {
            viewhistory.setOnClickListener(listener);
        }
        if (viewagreement != null) {
            viewagreement.setOnClickListener(listener);
        }
    }
}
