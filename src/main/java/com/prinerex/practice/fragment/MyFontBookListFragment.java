/*
 * Lists the user's own font books or their practice history in a pull-to-refresh list, choosing
 * the row adapter and the screen title from a view type string read from the arguments. initData
 * sets the view type before the first request, and refresh and load send the same type with a
 * load-more flag.
 */
package com.prinerex.practice.fragment;

import android.os.Bundle;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelFontBookInfo;
import com.prinerex.practice.adapter.MyFontBookListAdapterItem;
import com.prinerex.practice.adapter.MyFontBookPracticeHistoryAdapterItem;
import com.prinerex.practice.presenter.MyFontBookListPresenter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(MyFontBookListPresenter.class)
public class MyFontBookListFragment extends BasePullListFragment<MyFontBookListPresenter, ModelFontBookInfo> {
    /**
     * Set to "0" when the arguments are missing or lack the key, so it holds a value once initData
     * has run.
     */
    String viewType;

    @Override public void onRefresh() {
        getPresenter().requestMyFontBookList(false, viewType);
    }

    @Override public void onLoad() {
        getPresenter().requestMyFontBookList(true, viewType);
    }

    @Override public QsListAdapterItem<ModelFontBookInfo> getListAdapterItem(int i) {
        int adapterType;
        // Only "1" selects the practice-history rows; "0" and any other value fall to the default
        // case and use the font book list rows.
        switch (viewType) {
            default:
            case "0":
                adapterType = 0;
                break;
            case "1":
                adapterType = 2;
                break;
        }
        if (adapterType == 2) {
            return new MyFontBookPracticeHistoryAdapterItem();
        } else {
            return new MyFontBookListAdapterItem();
        }
    }

    @Override public void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            viewType = arguments.getString("bundle_key_my_practice_type", "0");
        } else {
            viewType = "0";
        }
        // The title string is used only for view type "0"; every other type shows the fixed
        // practice title.
        setActivityTitle("0".equals(viewType) ? getString(R.string.my_font_book) : "练字");
        getPresenter().requestMyFontBookList(false, viewType);
    }
}
