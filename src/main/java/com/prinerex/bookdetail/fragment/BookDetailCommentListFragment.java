/*
 * Shows a book's comments in a pull list inside a view pager. initData reads the book id from the
 * arguments and asks the presenter for the first page. onRefresh and onLoad then request pages
 * with true or false, and BookDetailCommentAdapterItem builds each row. Two event-bus handlers
 * keep the list current: a deletion event drops the matching comment locally and posts a refresh
 * event, and a new-comment event reloads from the first page. Every load uses mBookId, so initData
 * must run before paging.
 */
package com.prinerex.bookdetail.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookdetail.adapter.BookDetailCommentAdapterItem;
import com.prinerex.bookdetail.presenter.BookDetailCommentListFragmentPresenter;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.event.CommentEvents.BookCommentedEvent;
import com.prinerex.common.event.CommentEvents.BookRefreshEvent;
import com.prinerex.common.event.CommentEvents.CommentDeleteEvent;
import com.prinerex.common.http.model.resp.ModelDetailComments;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.viewpager.headerpager.InnerListView;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@Presenter(value = BookDetailCommentListFragmentPresenter.class)
public class BookDetailCommentListFragment extends BasePullListFragment<BookDetailCommentListFragmentPresenter, ModelDetailComments.CommentModel> {

    /**
     * Null until initData finds arguments; every presenter request and each new adapter item
     * receive it as it stands.
     */
    private String mBookId;

    @Subscribe
    public void onEvent(CommentDeleteEvent e) {
        L.e(initTag(), "删除评论");
        // Rebuilds the list rather than removing in place. Every comment whose comment_id differs
        // from e.commentId is copied, so all entries with the deleted id are dropped. An id that
        // matches nothing still leaves an equal list passed to setData.
        List<ModelDetailComments.CommentModel> datas = getData();
        if (datas == null) return;
        ArrayList<ModelDetailComments.CommentModel> list = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (!getData().get(i).comment_id.equals(e.commentId)) {
                list.add(getData().get(i));
            }
        }
        setData(list);
        // Posted only when the list existed, after the local removal has been applied.
        QsHelper.eventPost(new BookRefreshEvent());
    }

    @Subscribe
    public void onEvent(BookCommentedEvent e) {
        L.e(initTag(), "刷新评论");
        doRefresh();
    }

    @Override
    public QsListAdapterItem<ModelDetailComments.CommentModel> getListAdapterItem(final int viewType) {
        return new BookDetailCommentAdapterItem(getActivity(), mBookId);
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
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
        closePullRefreshing();
        initMyListView();
        // Without arguments the list view is still set up, but no load is made and mBookId stays
        // null.
        if (getArguments() == null) return;

        mBookId = getArguments().getString("book_id");
        doRefresh();
    }

    private void initMyListView() {
        InnerListView listView = (InnerListView) getListView();
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        TextView textView = new TextView(getContext());
        textView.setText("暂无评论");
        textView.setTextColor(QsHelper.getColor(R.color.font_gray));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50.0F)));
        textView.setGravity(Gravity.CENTER);
        listView.setCustomEmptyView(textView);
        listView.setCustomEmptyViewHeight(DisplayUtils.dpToPx(50.0F), 0);
        listView.setContentAutoCompletionViewAutomaticMinimumHeight(true);
    }

    @Override
    public void onFragmentSelectedInViewPager(boolean isSelected, int position, int parentPosition) {
        super.onFragmentSelectedInViewPager(isSelected, position, parentPosition);
        if (isSelected) {
            // When selected with fewer than 10 comments, for example 9, the outer scroll is
            // triggered and the list is nudged by -1 pixel with duration 0. With 10 or more, both
            // steps are skipped.
            if (getData().size() < 10) {
                InnerListView listView = (InnerListView) getListView();
                listView.triggerOuterScroll();
                listView.smoothScrollBy(-1, 0);
            }
        }
    }

    public void doRefresh() {
        getPresenter().getCommentList(true, mBookId);
    }

    @Override
    public void onRefresh() {
        doRefresh();
    }

    @Override
    public void onLoad() {
        // An empty list makes load-more a no-op, so paging never starts before a first page has
        // arrived.
        if (getData().size() <= 0) return;
        getPresenter().getCommentList(false, mBookId);
    }
}
