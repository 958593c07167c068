/*
 * Wires RechargeGoodsAdapterItem to its inflated row layout. Each of the twelve slot views is
 * looked up by id and, when found, stored in the matching package-visible field of the item. One
 * shared click listener that forwards to the item's onViewClick is attached to the three slot
 * containers. setView uses all four views of a slot without null checks, so the layout is expected
 * to provide every id.
 */
package com.prinerex.account.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class RechargeGoodsAdapterItemBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View sourceView) {
        // The cast assumes the framework gives this binder only RechargeGoodsAdapterItem targets;
        // any other type throws ClassCastException here.
        bindViews((RechargeGoodsAdapterItem) target, sourceView);
    }

    public final void bindViews(final RechargeGoodsAdapterItem target, View sourceView) {
        View view_rc0 = sourceView.findViewById(R.id.vg_recharge_0);
        View view_rc1 = sourceView.findViewById(R.id.vg_recharge_1);
        View view_rc2 = sourceView.findViewById(R.id.vg_recharge_2);
        View view_dc0 = sourceView.findViewById(R.id.iv_diamonds_0);
        View view_dc1 = sourceView.findViewById(R.id.iv_diamonds_1);
        View view_dc2 = sourceView.findViewById(R.id.iv_diamonds_2);

        View view_dcc0 = sourceView.findViewById(R.id.tv_diamonds_count_0);
        View view_dcc1 = sourceView.findViewById(R.id.tv_diamonds_count_1);
        View view_dcc2 = sourceView.findViewById(R.id.tv_diamonds_count_2);

        View view_rcm0 = sourceView.findViewById(R.id.tv_recharge_money_0);
        View view_rcm1 = sourceView.findViewById(R.id.tv_recharge_money_1);
        View view_rcm2 = sourceView.findViewById(R.id.tv_recharge_money_2);


        // A null result from findViewById leaves the field untouched instead of overwriting it.
        if (view_rc0 != null) target.vg_recharge_0 = forceCastView(view_rc0);
        if (view_rc1 != null) target.vg_recharge_1 = forceCastView(view_rc1);
        if (view_rc2 != null) target.vg_recharge_2 = forceCastView(view_rc2);

        if (view_dc0 != null) target.iv_diamonds_0 = forceCastView(view_dc0);
        if (view_dc1 != null) target.iv_diamonds_1 = forceCastView(view_dc1);
        if (view_dc2 != null) target.iv_diamonds_2 = forceCastView(view_dc2);

        if (view_dcc0 != null) target.tv_diamonds_count_0 = forceCastView(view_dcc0);
        if (view_dcc1 != null) target.tv_diamonds_count_1 = forceCastView(view_dcc1);
        if (view_dcc2 != null) target.tv_diamonds_count_2 = forceCastView(view_dcc2);

        if (view_rcm0 != null) target.tv_recharge_money_0 = forceCastView(view_rcm0);
        if (view_rcm1 != null) target.tv_recharge_money_1 = forceCastView(view_rcm1);
        if (view_rcm2 != null) target.tv_recharge_money_2 = forceCastView(view_rcm2);


        // Only the containers get the listener, so a tap anywhere in a slot reaches onViewClick
        // with the container view, whose tag holds the goods item.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onViewClick(view);
            }
        };

        if (view_rc0 != null) view_rc0.setOnClickListener(listener);
        if (view_rc1 != null) view_rc1.setOnClickListener(listener);
        if (view_rc2 != null) view_rc2.setOnClickListener(listener);

    }
}
