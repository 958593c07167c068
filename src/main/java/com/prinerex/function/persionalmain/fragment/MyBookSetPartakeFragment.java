/*
 * Shows a pull-to-refresh list of the books an account took part in. Each row holds an array of
 * one or two ModelBookInfo, built by the presenter and drawn by BookListAdapterItem2. initData
 * reads "account_id" from the arguments and loads the first page, and refresh and load-more
 * restart or continue through the presenter.
 */
package com.prinerex.function.persionalmain.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.function.persionalmain.presenter.MyBookSetPartakePresenter;
import com.prinerex.home.adapter.BookListAdapterItem2;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

/**
 * 我参与的字帖集列表
 */
@Presenter(MyBookSetPartakePresenter.class)
public class MyBookSetPartakeFragment extends BasePullListFragment<MyBookSetPartakePresenter, ModelBookInfo[]> {
    /**
     * Filled in initData from the arguments; refresh or load-more that ran before it would send
     * null.
     */
    String userId;

    public static Fragment getInstance(Bundle bundle) {
        MyBookSetPartakeFragment mSetPartakeFragment = new MyBookSetPartakeFragment();
        mSetPartakeFragment.setArguments(bundle);
        return mSetPartakeFragment;
    }

    @Override
    public void onRefresh() {
        getPresenter().requestBookSetPartakeData(false, userId);
    }

    @Override
    public void onLoad() {
        getPresenter().requestBookSetPartakeData(true, userId);
    }

    @Override
    public QsListAdapterItem<ModelBookInfo[]> getListAdapterItem(int type) {
        return new BookListAdapterItem2(1);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The same key PersonalBookGroupActivity writes; this needs the arguments set by
        // getInstance.
        userId = getArguments().getString("account_id");
        getPresenter().requestBookSetPartakeData(false, userId);
    }
}
