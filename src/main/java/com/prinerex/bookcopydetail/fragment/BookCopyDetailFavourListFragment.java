/*
 * Shows the favours on one book copy as a pull-to-refresh list in a pager, loaded by the presenter
 * for the copy id from the fragment arguments. The setup, empty placeholder and pager-scroll
 * handoff follow the same steps as the comment list. This fragment has no event handlers, and its
 * load-more request has no guard for an empty list.
 */
package com.prinerex.bookcopydetail.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookcopydetail.adapter.BookCopyDetailFavourAdapterItem;
import com.prinerex.bookcopydetail.presenter.BookCopyDetailFavourListFragmentPresenter;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelDetailFavours;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.viewpager.headerpager.InnerListView;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(BookCopyDetailFavourListFragmentPresenter.class)
public class BookCopyDetailFavourListFragment extends BasePullListFragment<BookCopyDetailFavourListFragmentPresenter, ModelDetailFavours.FavourModel> {

    private String mCopyId;

    @Override
    public QsListAdapterItem<ModelDetailFavours.FavourModel> getListAdapterItem(int i) {
        // Rows are built with no arguments, so they receive neither the activity nor the copy id.
        return new BookCopyDetailFavourAdapterItem();
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        closePullRefreshing();

        initMyListView();

        // The id is read before doRefresh so the first request carries it.
        mCopyId = getArguments().getString("copy_id");
        doRefresh();
    }

    public void doRefresh() {
        getPresenter().getFavourList(true, mCopyId);
    }

    @Override
    public int layoutId() {
        return R.layout.qs_fragment_pull_inner_listview;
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
        listView.setCustomEmptyViewHeight(DisplayUtils.dpToPx(50.0F), 0);
        listView.setContentAutoCompletionViewAutomaticMinimumHeight(true);
    }

    @Override
    public void onFragmentSelectedInViewPager(boolean userVisibleHint, int showTime, int position) {
        super.onFragmentSelectedInViewPager(userVisibleHint, showTime, position);
        // This hands scrolling to the outer pager below eight rows, while the comment list uses
        // ten.
        if (userVisibleHint) {
            // a short list cannot scroll itself, so hand the scroll to the outer pager
            if (getData().size() < 8) {
                InnerListView listView = (InnerListView) getListView();
                listView.triggerOuterScroll();
                listView.smoothScrollBy(-1, 0);
            }
        }
    }

    @Override
    public void onRefresh() {
        doRefresh();
    }

    @Override
    public void onLoad() {
        // Unlike the comment list, this requests the next page even when no rows have loaded yet.
        getPresenter().getFavourList(false, mCopyId);
    }
}
