/*
 * Shows a pull-to-refresh list of the book groups an account launched, one row per
 * ModelBookGroupInfo drawn by BookGroupListAdapterItem. initData reads the account id from the
 * "account_id" argument and starts the first page. Refresh asks the presenter to restart from the
 * beginning, and load-more asks it to continue from its saved cursor.
 */
package com.prinerex.function.persionalmain.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelBookGroupInfo;
import com.prinerex.function.persionalmain.presenter.MyBookSetLaunchPresenter;
import com.prinerex.home.adapter.BookGroupListAdapterItem;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

/**
 * 我发起的字帖集列表
 */
@Presenter(MyBookSetLaunchPresenter.class)
public class MyBookSetLaunchFragment extends BasePullListFragment<MyBookSetLaunchPresenter, ModelBookGroupInfo> {
    /**
     * Set only in initData; a refresh or load-more that ran before it would send a null id.
     */
    private String userId;

    public static Fragment getInstance(Bundle bundle) {
        MyBookSetLaunchFragment mSetLaunchFragment = new MyBookSetLaunchFragment();
        mSetLaunchFragment.setArguments(bundle);
        return mSetLaunchFragment;
    }

    @Override
    public void onRefresh() {
        getPresenter().requestBookSetLaunchData(false, userId);
    }

    @Override
    public void onLoad() {
        getPresenter().requestBookSetLaunchData(true, userId);
    }

    @Override
    public QsListAdapterItem<ModelBookGroupInfo> getListAdapterItem(int type) {
        return new BookGroupListAdapterItem();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The key matches PersonalBookGroupActivity.TAG_ACCOUNT_ID; getInstance must have supplied
        // arguments, or getArguments() returns null here.
        userId = getArguments().getString("account_id");
        getPresenter().requestBookSetLaunchData(false, userId);
    }
}
