/*
 * Shows the users who liked one moment, in the same pager-hosted pull-list setup as the comment
 * tab, with a gray "no likes" placeholder. initData reads moment_id from the arguments, prepares
 * the list view and asks the presenter for the first page. onRefresh repeats that request and
 * onLoad asks for the next page with false. It has no event-bus subscriptions and keeps no like
 * count.
 */
package com.prinerex.moment.detail.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelMomentFavours;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.moment.detail.adapter.MomentDetailFavourAdapterItem;
import com.prinerex.moment.detail.presenter.MomentDetailFavourListFragmentPresenter;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.viewpager.headerpager.InnerListView;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(MomentDetailFavourListFragmentPresenter.class)
public class MomentDetailFavourListFragment extends BasePullListFragment<MomentDetailFavourListFragmentPresenter, ModelMomentFavours.ModelMomentFavourInfo> {
    private String mMomentId;

    @Override public int layoutId() {
        return R.layout.qs_fragment_pull_inner_listview;
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override
    public QsListAdapterItem<ModelMomentFavours.ModelMomentFavourInfo> getListAdapterItem(int position) {
        // Rows get no moment id, unlike the comment rows.
        return new MomentDetailFavourAdapterItem();
    }

    @Override public void initData(Bundle savedInstanceState) {
        closePullRefreshing();
        initMyListView();
        // The arguments are read with no null check, so the fragment must be created with
        // arguments that hold moment_id.
        mMomentId = getArguments().getString("moment_id");
        doRefresh();
    }

    public void doRefresh() {
        getPresenter().getFavourList(true, mMomentId);
    }

    private void initMyListView() {
        InnerListView alistView = (InnerListView) getListView();
        alistView.setBackgroundColor(getResources().getColor(R.color.white));

        TextView contentView = new TextView(getContext());
        contentView.setText("暂无点赞");
        contentView.setTextColor(QsHelper.getColor(R.color.font_gray));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(50.0F));
        contentView.setLayoutParams(layoutParams);
        contentView.setGravity(Gravity.CENTER);

        alistView.setCustomEmptyView(contentView);
        // Gives the empty view the same 50dp height as its layout params.
        alistView.setCustomEmptyViewHeight(DisplayUtils.dpToPx(50.0F), 0);
        alistView.setContentAutoCompletionViewAutomaticMinimumHeight(true);
    }

    @Override public void onFragmentSelectedInViewPager(boolean select, int lastPosition, int currentPosition) {
        super.onFragmentSelectedInViewPager(select, lastPosition, currentPosition);
        // Any exception from reading the data or scrolling is printed and swallowed, so selecting
        // the tab goes on.
        try {
            if (select) {
                // The threshold here is eight rows, while the comment tab uses ten.
                if (getData().size() < 8) {
                    InnerListView innerScrollView = (InnerListView) getListView();
                    innerScrollView.triggerOuterScroll();
                    innerScrollView.smoothScrollBy(-1, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onRefresh() {
        doRefresh();
    }

    @Override public void onLoad() {
        // Unlike the comment tab, this requests the next page even when no rows are loaded.
        getPresenter().getFavourList(false, mMomentId);
    }
}
