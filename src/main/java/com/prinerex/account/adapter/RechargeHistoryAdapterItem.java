/*
 * Shows one recharge history entry as its pay time, formatted as year-month-day hour:minute in the
 * device locale, next to its diamond count; the text views are assigned by
 * RechargeHistoryAdapterItemBinder.
 */
package com.prinerex.account.adapter;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelRechargeHistory;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RechargeHistoryAdapterItem extends QsListAdapterItem<ModelRechargeHistory.RechargeItem> {
    TextView tv_diamonds_count;
    TextView         tv_date;
    private SimpleDateFormat dateFormat;

    @Override
    public int getItemLayout() {
        return R.layout.item_recharge_history;
    }

    @Override
    public void init(View itemView) {
        super.init(itemView);
        // The formatter is built once per item view, so init has to run before bindData uses it.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    @Override
    public void bindData(ModelRechargeHistory.RechargeItem data, int dataPosition, int totalCount) {
        // payTime goes straight to SimpleDateFormat.format, which accepts a Date or a Number of
        // epoch milliseconds.
        tv_date.setText(dateFormat.format(data.payTime));
        tv_diamonds_count.setText(QsHelper.getString(R.string.x_rep, data.diamond + ""));
    }

}
