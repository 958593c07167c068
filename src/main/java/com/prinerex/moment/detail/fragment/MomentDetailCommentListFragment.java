/*
 * Shows the comments of one moment inside a pager and loads them through its presenter, using the
 * moment id taken from the fragment arguments. initData builds the list view with a gray "no
 * comments" placeholder, turns off pull refreshing, and asks for the first page. onRefresh repeats
 * the first-page request and onLoad asks for the next page. Event-bus subscriptions keep the list
 * in sync: a new comment reloads it, and a deleted comment is dropped locally while the comment
 * count, set by the host through setMomentCommentCount, is lowered and reposted.
 */
package com.prinerex.moment.detail.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.event.MomentEvents;
import com.prinerex.common.http.model.resp.ModelMomentComments;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.moment.detail.adapter.MomentDetailCommentAdapterItem;
import com.prinerex.moment.detail.presenter.MomentDetailCommentListFragmentPresenter;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.viewpager.headerpager.InnerListView;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

@Presenter(MomentDetailCommentListFragmentPresenter.class)
public class MomentDetailCommentListFragment extends BasePullListFragment<MomentDetailCommentListFragmentPresenter, ModelMomentComments.ModelMomentCommentInfo> {
    private String mMomentId;
    /**
     * Starts at zero unless setMomentCommentCount is called first, and only deletions change it
     * afterwards; it is never recomputed from the loaded rows.
     */
    private int    mCommentCount;

    @Subscribe
    public void onEvent(MomentEvents.MomentCommentDeletedEvent event) {
        L.e(initTag(), "删除评论");
        // With nothing loaded there is nothing to remove, so no count update is posted either.
        if (getData() == null) return;

        // Rebuilds the list without the deleted id, and every matching row lowers the count once.
        // For example, with a count of 5 and three rows of which one matches, two rows remain and
        // 4 is posted. With no match the unchanged count is still posted.
        ArrayList<ModelMomentComments.ModelMomentCommentInfo> data = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            ModelMomentComments.ModelMomentCommentInfo commentInfo = getData().get(i);
            if (!commentInfo.comment_id.equals(event.commentId)) {
                data.add(getData().get(i));
            } else {
                mCommentCount--;
            }
        }
        setData(data);
        QsHelper.eventPost(new MomentEvents.OnMomentCommentCountUpdated(mCommentCount));
    }

    /**
     * 收到评论的广播, 刷新评论列表
     */
    @Subscribe
    public void onEvent(MomentEvents.MomentCommentedEvent event) {
        L.e(initTag(), "刷新评论");
        doRefresh();
    }

    @Override public int layoutId() {
        return R.layout.qs_fragment_pull_inner_listview;
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public QsListAdapterItem<ModelMomentComments.ModelMomentCommentInfo> getListAdapterItem(int position) {
        // Each row gets the moment id, so mMomentId has to be set before rows are built.
        return new MomentDetailCommentAdapterItem(getActivity(), mMomentId);
    }

    @Override public void initData(Bundle savedInstanceState) {
        closePullRefreshing();

        initMyListView();
        // Without arguments mMomentId stays null and no request is made, so only the empty view is
        // shown.
        if (getArguments() == null) return;
        mMomentId = getArguments().getString("moment_id");
        doRefresh();
    }

    private void initMyListView() {
        InnerListView listView = (InnerListView) getListView();
        listView.setBackgroundColor(getResources().getColor(R.color.white));

        TextView contentView = new TextView(getContext());
        contentView.setText("暂无评论");
        contentView.setTextColor(QsHelper.getColor(R.color.font_gray));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50.0F));
        contentView.setLayoutParams(layoutParams);
        contentView.setGravity(Gravity.CENTER);

        listView.setCustomEmptyView(contentView);
        // Gives the empty view the same 50dp height as its layout params.
        listView.setCustomEmptyViewHeight(DisplayUtils.dpToPx(50.0F), 0);
        listView.setContentAutoCompletionViewAutomaticMinimumHeight(true);
    }

    public void setMomentCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    @Override public void onFragmentSelectedInViewPager(boolean select, int lastPosition, int currentPosition) {
        super.onFragmentSelectedInViewPager(select, lastPosition, currentPosition);
        // When the tab becomes selected with fewer than ten rows, this calls triggerOuterScroll
        // and then scrolls the inner list by -1 pixel over 0 ms.
        if (select && getData().size() < 10) {
            InnerListView innerScrollView = (InnerListView) getListView();
            innerScrollView.triggerOuterScroll();
            innerScrollView.smoothScrollBy(-1, 0);
        }
    }

    public void doRefresh() {
        // Passes true for a first-page request; onLoad passes false for the next page.
        getPresenter().getCommentList(true, mMomentId);
    }

    @Override public void onRefresh() {
        doRefresh();
    }

    @Override public void onLoad() {
        // Next-page requests are skipped while no rows are loaded.
        if (getData().size() <= 0) return;
        getPresenter().getCommentList(false, mMomentId);
    }
}
