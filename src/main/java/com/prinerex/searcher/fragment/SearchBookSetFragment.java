/*
 * Shows book-set search results in a pull-to-refresh list with one row type. It reads the first
 * keyword from the fragment arguments and starts refreshing on every initData. Refresh and
 * load-more both send mText to SearchBookSetPresenter and differ only in the load flag. The empty
 * layout offers a launch action that records an event and opens BookGroupCreateActivity.
 */
package com.prinerex.searcher.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.function.bookgroup.BookGroupCreateActivity;
import com.prinerex.searcher.adapter.SearchBookSetAdapterItem;
import com.prinerex.searcher.presenter.SearchBookSetPresenter;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(SearchBookSetPresenter.class)
public class SearchBookSetFragment extends BasePullListFragment<SearchBookSetPresenter, ValueHolder> {
    private String mText;
    /**
     * Guards the one-time read of the argument keyword, so a later initData does not overwrite a
     * keyword set by requestSearch.
     */
    private boolean hasInit;

    @Override
    public int layoutId() {
        return R.layout.fragment_search_book_set_list;
    }

    @Override
    public int emptyLayoutId() {
        return R.layout.fragment_search_book_set_empty;
    }

    @Override
    public View onCreateEmptyView(@NonNull LayoutInflater inflater) {
        View emptyView = super.onCreateEmptyView(inflater);
        if (emptyView != null) {
            View tv_launch = emptyView.findViewById(R.id.tv_launch_book_set);
            if (tv_launch != null) {
                tv_launch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is uploaded before the activity opens, so each tap is
                        // recorded.
                        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品集_发起);
                        QsHelper.intent2Activity(BookGroupCreateActivity.class);
                    }
                });
            }
        }
        return emptyView;
    }

    @Override
    public QsListAdapterItem<ValueHolder> getListAdapterItem(int viewType) {
        return new SearchBookSetAdapterItem();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (!hasInit) {
            hasInit = true;
            Bundle arguments = getArguments();
            if (arguments != null) {
                mText = arguments.getString("bundle_key_keyword");
            }
        }
        // Runs on every initData, not only the first, using whatever mText holds by then; that is
        // null if no argument keyword was given.
        startRefreshing();
    }

    @Override
    public void onRefresh() {
        getPresenter().requestSearchData(mText, false);
    }

    @Override
    public void onLoad() {
        getPresenter().requestSearchData(mText, true);
    }

    public void requestSearch(String text, boolean isRefresh) {
        if (TextUtils.isEmpty(text)) return;
        // Empty or null text was rejected above; repeating the same text takes effect only when
        // isRefresh is true.
        if (isRefresh || !text.equals(mText)) {
            this.mText = text;
            smoothScrollToTop(true);
        }
    }
}
