/*
 * Pull-to-refresh list of recharge history, rendered by RechargeHistoryAdapterItem. The first load
 * and each refresh ask the presenter for history with false, while loading more passes true.
 */
package com.prinerex.account.fragment;

import android.os.Bundle;

import com.prinerex.account.adapter.RechargeHistoryAdapterItem;
import com.prinerex.account.presenter.RechargeHistoryPresenter;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelRechargeHistory;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(RechargeHistoryPresenter.class)
public class RechargeHistoryFragment extends BasePullListFragment<RechargeHistoryPresenter, ModelRechargeHistory.RechargeItem> {
    @Override
    public QsListAdapterItem<ModelRechargeHistory.RechargeItem> getListAdapterItem(int viewType) {
        return new RechargeHistoryAdapterItem();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getPresenter().requestRechargeHistoryData(false);
    }


    @Override
    public void onRefresh() {
        getPresenter().requestRechargeHistoryData(false);
    }

    @Override
    public void onLoad() {
        // true is passed only here, so the presenter can tell loading the next part of the list
        // apart from a fresh load.
        getPresenter().requestRechargeHistoryData(true);
    }
}
