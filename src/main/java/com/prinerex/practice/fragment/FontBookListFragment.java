/*
 * Lists recommended font books for one group in a pull-to-refresh list, paging through
 * FontBookListPresenter and drawing each row with AddFontBookAdapterItem. The group id comes from
 * the arguments, and the first page is requested in initData.
 */
package com.prinerex.practice.fragment;

import android.os.Bundle;

import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelFontBookInfo;
import com.prinerex.practice.adapter.AddFontBookAdapterItem;
import com.prinerex.practice.presenter.FontBookListPresenter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(FontBookListPresenter.class)
public class FontBookListFragment extends BasePullListFragment<FontBookListPresenter, ModelFontBookInfo> {
    /**
     * Stays null when the fragment has no arguments, and refresh or load then pass null to the
     * presenter.
     */
    private String groupId;

    @Override public void onRefresh() {
        getPresenter().requestMoreRecommendFontBook(groupId, false);
    }

    @Override public void onLoad() {
        getPresenter().requestMoreRecommendFontBook(groupId, true);
    }

    @Override public QsListAdapterItem<ModelFontBookInfo> getListAdapterItem(int i) {
        return new AddFontBookAdapterItem(1);
    }

    @Override public void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments no first request is made.
        if (arguments == null) return;
        groupId = arguments.getString("bundle_key_font_book_group_id");
        getPresenter().requestMoreRecommendFontBook(groupId, false);
    }
}
