/*
 * Shows the comments on one book copy as a pull-to-refresh list inside a pager, with loading done
 * by the presenter for the copy id taken from the fragment arguments. initData sets up the list,
 * reads the id, and starts a first refresh. Refresh and load-more both call the same presenter
 * method, passing true and false. Event-bus handlers keep the list current: a delete event removes
 * the matching rows locally and posts a list-changed event, and a posted-comment event reloads
 * from the start.
 */
package com.prinerex.bookcopydetail.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookcopydetail.adapter.BookCopyDetailCommentAdapterItem;
import com.prinerex.bookcopydetail.presenter.BookCopyDetailCommentListFragmentPresenter;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.event.PairEvents.CommentDeleteEvent;
import com.prinerex.common.event.PairEvents.CommentListChangedEvent;
import com.prinerex.common.event.PairEvents.CommentPostedEvent;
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

@Presenter(BookCopyDetailCommentListFragmentPresenter.class)
public class BookCopyDetailCommentListFragment extends BasePullListFragment<BookCopyDetailCommentListFragmentPresenter, ModelDetailComments.CommentModel> {
    private String mCopyId;

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public QsListAdapterItem<ModelDetailComments.CommentModel> getListAdapterItem(int i) {
        // Every row item is built with the hosting activity and the copy id, so the rows can act
        // on this copy's comments.
        return new BookCopyDetailCommentAdapterItem(getActivity(), mCopyId);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        closePullRefreshing();
        initMyListView();
        // The id must be read before doRefresh, because the presenter request is keyed on it.
        mCopyId = getArguments().getString("copy_id");
        doRefresh();
    }

    private void initMyListView() {
        InnerListView listView = (InnerListView) getListView();
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        TextView textView = new TextView(getContext());
        textView.setText("暂无评论");
        textView.setTextColor(QsHelper.getColor(R.color.font_gray));
        // The 50 dp height is converted to pixels here, and the same value is given to the
        // empty-view height below so the placeholder and its slot match.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50.0F)));
        textView.setGravity(Gravity.CENTER);
        listView.setCustomEmptyView(textView);
        listView.setCustomEmptyViewHeight(DisplayUtils.dpToPx(50.0F), 0);
        listView.setContentAutoCompletionViewAutomaticMinimumHeight(true);
    }

    @Override
    public void onFragmentSelectedInViewPager(boolean userVisibleHint, int showTime, int position) {
        super.onFragmentSelectedInViewPager(userVisibleHint, showTime, position);
        if (userVisibleHint) {
            // a short list cannot scroll itself, so hand the scroll to the outer pager
            if (getData().size() < 10) {
                InnerListView listView = (InnerListView) getListView();
                listView.triggerOuterScroll();
                // Scrolls the list by one pixel upward with zero duration, right after handing
                // scrolling to the outer container.
                listView.smoothScrollBy(-1, 0);
            }
        }
    }

    @Subscribe
    public void onEvent(final CommentDeleteEvent event) {
        L.e(initTag(), "删除评论");
        // A null list means nothing has been loaded yet, so there is nothing to remove.
        if (getData() == null)
            return;
        // Builds a new list that keeps every comment whose id differs from the event's. Every row
        // with that id is dropped, and if no row matches, an identical list is still set.
        List<ModelDetailComments.CommentModel> model = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (!getData().get(i).comment_id.equals(event.commentId)) {
                model.add(getData().get(i));
            }
        }
        setData(model);
        // Other listeners learn of the change only through this event, which is posted after the
        // filtered list is in place.
        QsHelper.eventPost(new CommentListChangedEvent());
    }

    @Subscribe
    public void onEvent(final CommentPostedEvent event) {
        L.e(initTag(), "刷新评论");
        // The new comment is not inserted locally; the whole list is reloaded from the first page.
        doRefresh();
    }

    public void doRefresh() {
        getPresenter().getCommentList(true, mCopyId);
    }

    @Override
    public int layoutId() {
        return R.layout.qs_fragment_pull_inner_listview;
    }

    @Override
    public void onRefresh() {
        doRefresh();
    }

    @Override
    public void onLoad() {
        // Load-more is skipped while the list is empty, for example before the first refresh has
        // returned.
        if (getData().size() <= 0) {
            return;
        }
        getPresenter().getCommentList(false, mCopyId);
    }
}
