/*
 * Shows one pull-to-refresh list of recommended practice texts for a single category;
 * PracticeContentRecommendChildPresenter fetches the items and PracticeContentRecommendAdapterItem
 * draws each row.
 */
package com.prinerex.practice.fragment;

import android.os.Bundle;

import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelPracticeContent;
import com.prinerex.practice.adapter.PracticeContentRecommendAdapterItem;
import com.prinerex.practice.presenter.PracticeContentRecommendChildPresenter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(PracticeContentRecommendChildPresenter.class)
public class PracticeContentRecommendChildFragment extends BasePullListFragment<PracticeContentRecommendChildPresenter, ModelPracticeContent.LanguageModel> {
    /**
     * Category whose texts are requested; every presenter call passes it.
     */
    String categoryId;

    /**
     * Refresh passes false and onLoad passes true as the second argument, both with the same
     * categoryId.
     */
    @Override
    public void onRefresh() {
        getPresenter().requestRecommendData(categoryId, false);
    }

    @Override
    public void onLoad() {
        getPresenter().requestRecommendData(categoryId, true);
    }

    @Override
    public QsListAdapterItem<ModelPracticeContent.LanguageModel> getListAdapterItem(int viewType) {
        return new PracticeContentRecommendAdapterItem();
    }

    /**
     * categoryId is kept in a plain field and also in the arguments Bundle.
     */
    public static PracticeContentRecommendChildFragment getInstance(String categoryId) {
        PracticeContentRecommendChildFragment fragment = new PracticeContentRecommendChildFragment();
        fragment.categoryId = categoryId;
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle bundle) {
        // Reading the id back from the arguments covers a fragment rebuilt by the system through
        // its no-argument constructor, where the plain field set in getInstance is lost; the first
        // request then passes false, as onRefresh does.
        if (getArguments() != null) categoryId = getArguments().getString("categoryId");
        getPresenter().requestRecommendData(categoryId, false);
    }
}
