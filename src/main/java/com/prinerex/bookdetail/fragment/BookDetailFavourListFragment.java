/*
 * Shows a book's likes in a pull list inside a view pager. initData sets up the empty-state view,
 * reads book_id from the arguments and has the presenter load the first page. After that,
 * onRefresh and onLoad call getFavourList with true or false and the same mBookId.
 * BookDetailFavourAdapterItem builds the rows, and unlike the comment list, this class declares no
 * event-bus handlers.
 */
package com.prinerex.bookdetail.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookdetail.adapter.BookDetailFavourAdapterItem;
import com.prinerex.bookdetail.presenter.BookDetailFavourListFragmentPresenter;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelDetailFavours;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.viewpager.headerpager.InnerListView;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(value = BookDetailFavourListFragmentPresenter.class)
public class BookDetailFavourListFragment extends BasePullListFragment<BookDetailFavourListFragmentPresenter, ModelDetailFavours.FavourModel> {

    /**
     * Set once in initData and reused by every refresh and load-more request.
     */
    private String mBookId;

    @Override
    public QsListAdapterItem<ModelDetailFavours.FavourModel> getListAdapterItem(final int viewType) {
        return new BookDetailFavourAdapterItem();
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.qs_fragment_pull_inner_listview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The list view is configured before the first request is sent, so the empty-state text is
        // already attached when that request goes out.
        closePullRefreshing();
        initMyListView();
        mBookId = getArguments().getString("book_id");
        doRefresh();
    }

    public void doRefresh() {
        getPresenter().getFavourList(true, mBookId);
    }

    private void initMyListView() {
        InnerListView listView = (InnerListView) getListView();
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        TextView textView = new TextView(getContext());
        textView.setText("暂无点赞");
        textView.setTextColor(QsHelper.getColor(R.color.font_gray));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50.0F)));
        textView.setGravity(Gravity.CENTER);
        listView.setCustomEmptyView(textView);
        // The 50dp height matches the empty TextView's own layout height; the second argument is
        // 0.
        listView.setCustomEmptyViewHeight(DisplayUtils.dpToPx(50.0F), 0);
        listView.setContentAutoCompletionViewAutomaticMinimumHeight(true);
    }

    @Override
    public void onFragmentSelectedInViewPager(boolean isSelected, int position, int parentPosition) {
        super.onFragmentSelectedInViewPager(isSelected, position, parentPosition);
        if (isSelected) {
            // Any exception from the size check, the cast or the scrolling is printed and
            // swallowed, so a failure here does not propagate out of the selection callback.
            try {
                // The threshold here is 8 items. With 7, the outer scroll is triggered and the
                // list is nudged by -1 pixel; with 8, nothing happens.
                if (getData().size() < 8) {
                    InnerListView listView = (InnerListView) getListView();
                    listView.triggerOuterScroll();
                    listView.smoothScrollBy(-1, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        doRefresh();
    }

    @Override
    public void onLoad() {
        // Requests the next page with false, even when no data has loaded yet.
        getPresenter().getFavourList(false, mBookId);
    }
}
