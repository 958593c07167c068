/*
 * Binds the recharge-history screen. bindViews looks up the title text and the left action-bar
 * group under the root and stores the title on RechargeHistoryActivity when found. It attaches a
 * listener to the left group that forwards clicks to RechargeHistoryActivity.onViewClick; a
 * missing id skips that step without error.
 */
package com.prinerex.account;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class RechargeHistoryActivityViewExecutor extends ViewAnnotationExecutor {
    @Override public void bindView(Object target, View source) {bindViews((RechargeHistoryActivity) target, source);}


    public final void bindViews(final RechargeHistoryActivity client, View __root__) {
        View tvActionbarTitle;
        View vgActionbarLeft;
        tvActionbarTitle = __root__.findViewById(R.id.tv_actionbar_title);
        vgActionbarLeft = __root__.findViewById(R.id.vg_actionbar_left);
        if (tvActionbarTitle != null)
            client.tv_actionbar_title = (TextView) forceCastView(tvActionbarTitle);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {client.onViewClick(v);}
        };
        if (vgActionbarLeft != null)
            vgActionbarLeft.setOnClickListener(listener);
    }
}
