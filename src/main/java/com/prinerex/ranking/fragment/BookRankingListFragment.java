/*
 * A pull-to-refresh list of book rankings for one ranking type. getInstance stores the type in the
 * arguments, and initData reads it into requestTag and loads the first page. onRefresh and onLoad
 * request again with that tag and differ only in the boolean flag. Each row is rendered by
 * BookListAdapterItem2.
 */
package com.prinerex.ranking.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.home.adapter.BookListAdapterItem2;
import com.prinerex.ranking.presenter.BookRankingListPresenter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(BookRankingListPresenter.class)
public class BookRankingListFragment extends BasePullListFragment<BookRankingListPresenter, ModelBookInfo[]> {

    private String requestTag;

    @Override
    public void onRefresh() {
        getPresenter().requestRankingList(requestTag, false);
    }

    @Override
    public void onLoad() {
        getPresenter().requestRankingList(requestTag, true);
    }


    /**
     * A null or empty tag sets no arguments, so initData leaves requestTag null and requests with
     * null.
     */
    public static BookRankingListFragment getInstance(String tag) {
        BookRankingListFragment fragment;
        fragment = new BookRankingListFragment();
        if (!TextUtils.isEmpty(tag)) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_ranking", tag);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public QsListAdapterItem<ModelBookInfo[]> getListAdapterItem(int viewType) {
        return new BookListAdapterItem2();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Falls back to "0" when the arguments exist but lack the key.
            requestTag = arguments.getString("bundle_key_ranking", "0");
        }
        getPresenter().requestRankingList(requestTag, false);
    }
}
