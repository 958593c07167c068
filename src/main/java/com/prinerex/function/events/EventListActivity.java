/*
 * Shows every event in a pull-to-refresh XListView and opens EventInfoActivity for a tapped row.
 * initData wires the views and requests the first page. Later pages and refreshes come through
 * mXListViewListener. Every reply reaches mListener on a worker thread, which switches to the UI
 * thread before touching views. mEventList holds the events shown so far, and mMinId holds the id
 * of the last one, which is the cursor for the next page.
 */
package com.prinerex.function.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.EventList;
import com.prinerex.bean.EventListItem;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.DateUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.ToastUtil;
import com.prinerex.view.XListView;

/**
 * 全部活动列表页面
 */
public class EventListActivity extends BaseABActivity implements View.OnClickListener {

    // 视图
    private XListView mListView; // 视图-全部活动列表

    // 控件
    private RelativeLayout mLayoutWaitingViews;// 请稍候视图
    private TextView mTextTip; // textview-提示文字
    private ProgressBar mProgressBarLoading; // 进度条

    // 变量
    private int mMinId = 0; // 当前列表中的最小活动ID
    private EventList mEventList; // 活动列表信息

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void initData(Bundle b) {
        super.initData(b);
        TextView tvActionbarTitle = (TextView) findViewById(R.id.tv_actionbar_title); // 标题
        tvActionbarTitle.setText(R.string.event_list_all);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);

        mListView = (XListView) findViewById(R.id.list_events);
        mListView.setXListViewListener(mXListViewListener);
        mListView.setPullLoadEnable(true);

        mLayoutWaitingViews = (RelativeLayout) findViewById(R.id.layout_eventlist_waitingviews);
        mTextTip = (TextView) findViewById(R.id.text_eventlist_tip);
        mProgressBarLoading = (ProgressBar) findViewById(R.id.progress_eventlist);
        // Reads the item from the AdapterEventList that HeaderViewListAdapter wraps, and passes
        // its acty_id to EventInfoActivity as the eventId extra.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带头部视图，位置需减一
                EventListItem events = (EventListItem) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter().getItem(position - 1);
                Intent eventInfo = new Intent(EventListActivity.this, EventInfoActivity.class);
                eventInfo.putExtra("eventId", events.acty_id);
                startActivity(eventInfo);
            }
        });

        // Without a network no request is made: the waiting view keeps showing, with the spinner
        // hidden and a network message in place of the tip.
        if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
            mProgressBarLoading.setVisibility(View.INVISIBLE);
            mTextTip.setText(R.string.network_bad);
            return;
        }
        // The first load is a refresh with mMinId still 0, so it asks for the newest events.
        EventService.getInstance().loadEventList(0, mMinId, true, mListener);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_eventlist;
    }

    private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            if (DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                // A zero cursor makes the request start again from the newest events.
                EventService.getInstance().loadEventList(0, 0, true, mListener);
            } else {
                ToastUtil.showToast(R.string.network_bad);
                mListView.stopRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            if (DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                // Load-more sends the smallest id held so far as the minId cursor. It passes
                // isRefresh false so the reply is appended rather than replacing the list.
                EventService.getInstance().loadEventList(0, mMinId, false, mListener);
            } else {
                ToastUtil.showToast(R.string.network_bad);
                mListView.stopLoadMore();
            }
        }

    };

    /**
     * 刷新控件
     */
    private void refresh(boolean isRefresh) {
        // Swaps the waiting view for the list. A refresh stamps the time and sets a new adapter,
        // while a load-more hands the grown mEventList to the adapter already in place.
        mLayoutWaitingViews.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        if (isRefresh) {
            mListView.setRefreshTime(DateUtils.formatDateTime(DateUtils.currentSecondMillis()));
            AdapterEventList adapter = new AdapterEventList(this, mEventList);
            mListView.setAdapter(adapter);
        } else {
            ((AdapterEventList) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged(mEventList);
        }
    }

    // 获取活动列表接口回调
    private EventCallback mListener = new EventCallback() {
        @Override
        public void onEventList(final boolean success, final EventList list, final boolean isRefresh) {
            super.onEventList(success, list, isRefresh);
            // The callback runs on a worker thread and may arrive after the screen is closed; if
            // this activity has left the stack, the result is dropped.
            if (!ActivityStackUtils.isActivityInStack(EventListActivity.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isRefresh) {
                        mListView.stopRefresh();
                    } else {
                        mListView.stopLoadMore();
                    }
                    // On failure, the tip in the waiting view shows an error and the list already
                    // held is left untouched.
                    if (!success) {
                        mProgressBarLoading.setVisibility(View.INVISIBLE);
                        mTextTip.setText(R.string.event_info_getfailed);
                        return;
                    }
                    if (list != null && list.actys != null && list.actys.size() > 0) {
                        if (isRefresh) {
                            mEventList = list;
                            // mMinId becomes the id of the last event in the reply. For a reply
                            // with ids 30, 29, 28 it is 28, which the next load-more sends as
                            // activity_id_min.
                            mMinId = list.actys.get(list.actys.size() - 1).acty_id;
                        } else {
                            // Load-more appends the new events to the list already held, then
                            // refresh(false) passes the larger list to the adapter.
                            mEventList.actys.addAll(list.actys);
                            mMinId = list.actys.get(list.actys.size() - 1).acty_id;
                        }
                        refresh(isRefresh);
                    } else {
                        // An empty reply after a refresh means there are no events at all; after a
                        // load-more it only shows a toast that no more exist.
                        if (isRefresh) {
                            mProgressBarLoading.setVisibility(View.INVISIBLE);
                            mTextTip.setText(R.string.event_list_null);
                        } else {
                            ToastUtil.showToast(R.string.event_list_no_more);
                        }
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                this.finish();
                break;
        }
    }
}
