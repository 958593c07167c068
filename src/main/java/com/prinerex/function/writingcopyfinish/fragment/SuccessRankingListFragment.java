/*
 * Shows one ranking list from the ModelBookCopyUserList that SuccessRankingListBinder places in
 * data. initData shows the empty view when data is null; otherwise it stores full_marks and hands
 * the copies to setData.
 */
package com.prinerex.function.writingcopyfinish.fragment;

import android.os.Bundle;

import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.function.writingcopyfinish.adapter.ChallengeSuccessFragmentListAdapter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(value = FontWriterPresenter.class)
public class SuccessRankingListFragment extends BaseListFragment<FontWriterPresenter, ModelBookCopyUserList.CopiesModel> {

    ModelBookCopyUserList data;
    private int fullMarks;

    /**
     * Each adapter item gets fullMarks as it stands when the item is created. It stays 0 when data
     * was null or when the item is created before initData runs.
     */
    @Override public QsListAdapterItem<ModelBookCopyUserList.CopiesModel> getListAdapterItem(int viewType) {
        return new ChallengeSuccessFragmentListAdapter(fullMarks);
    }

    @Override public void initData(Bundle bundle) {
        if (data == null) showEmptyView();
        else {
            fullMarks = data.full_marks;
            setData(data.copies);
        }
    }
}
