/*
 * A pull-to-refresh list page that shows book group entries for one category id and one list type,
 * fetched through BookGroupListPresenter. getInstance stores both values in fields and in the
 * argument Bundle. initData reloads them from the arguments and makes the first request; onRefresh
 * and onLoad repeat it with the load-more flag false or true. A parent can switch the category in
 * place with setCategoryId.
 */
package com.prinerex.bookgroup.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.prinerex.bookgroup.presenter.BookGroupListPresenter;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelBookGroupInfo;
import com.prinerex.home.adapter.BookGroupListAdapterItem;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(BookGroupListPresenter.class)
public class BookGroupListFragment extends BasePullListFragment<BookGroupListPresenter, ModelBookGroupInfo> {
    private String categoryId;
    private String type;

    /**
     * Storing the values in the arguments as well lets initData restore them when the system
     * recreates the fragment through its no-argument constructor, which leaves the fields null.
     */
    public static BookGroupListFragment getInstance(String categoryId, String type) {
        BookGroupListFragment fragment = new BookGroupListFragment();
        fragment.categoryId = categoryId;
        fragment.type = type;
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public QsListAdapterItem<ModelBookGroupInfo> getListAdapterItem(int viewType) {
        return new BookGroupListAdapterItem(1);
    }

    @Override public void onRefresh() {
        getPresenter().requestBookGroupListData(categoryId, type, false);
    }

    @Override public void onLoad() {
        getPresenter().requestBookGroupListData(categoryId, type, true);
    }

    @Override public void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // The current field value is the fallback, so a missing key keeps what getInstance or
            // setCategoryId set.
            categoryId = args.getString("categoryId", categoryId);
            type = args.getString("type", type);
        }
        getPresenter().requestBookGroupListData(categoryId, type, false);
    }

    public void setCategoryId(String categoryId) {
        // Empty or unchanged ids are ignored, so choosing the same category again does not scroll
        // the list.
        if (TextUtils.isEmpty(categoryId) || categoryId.equals(this.categoryId)) return;
        this.categoryId = categoryId;
        if (getArguments() != null) getArguments().putString("categoryId", categoryId);
        smoothScrollToTop(true);
    }
}
