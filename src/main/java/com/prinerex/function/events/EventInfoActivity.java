/*
 * Shows one event as a header view with the event's details above a two-column grid of its books,
 * loaded page by page. The event id comes from the intent. Event info is fetched first, and its
 * success handler in mListener then requests the first page of books, so a pull to refresh
 * restarts that chain from page 1. Load more fetches the next page, and mPageIndex is stepped back
 * when a page fails or comes back empty, so the same page is asked for again. An action-bar menu
 * offers sharing the event and opening the event list.
 */
package com.prinerex.function.events;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.bean.ActionItem;
import com.prinerex.bean.BookItem;
import com.prinerex.bean.BooksList;
import com.prinerex.bean.EventInfo;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DateUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.EventInfoView;
import com.prinerex.view.SharePopupHelper;
import com.prinerex.view.TitlePopup;
import com.prinerex.view.ToastUtil;
import com.prinerex.view.XListView;

import java.util.ArrayList;

/**
 * 活动详情，主要展示当前活动的作品
 */
public class EventInfoActivity extends BaseABActivity implements View.OnClickListener {
    /**
     * Intent extra key that holds the event id.
     */
    public static final String TAG_EVENT_ID = "eventId";
    private XListView mListView;
    private RelativeLayout mLayoutWaitingViews;
    private ProgressBar mProgressBarLoading;
    private TextView mTextTip;
    private TitlePopup titlePopupNormal;
    private int mEventId;
    private EventInfo mEventInfo;
    private BooksList mBookList;
    /**
     * Number of the page of books last requested; the first page is 1.
     */
    private int mPageIndex = 1;
    private AdapterEventInfoFontList mAdapter;
    private EventInfoView mEventInfoView;

    @Override
    public void initData(Bundle onSaveData) {
        super.initData(onSaveData);
        Bundle data = getIntent().getExtras();
        if (null != data) {
            mEventId = DisplayUtils.parseInt(data.get(TAG_EVENT_ID) + "");
        }
        // An id of 0 means there is no usable event: the screen closes with a message before any
        // view is set up.
        if (mEventId == 0) {
            this.finish();
            ToastUtil.showToast(R.string.event_info_check_error);
            return;
        }
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.event_info_title);
        ImageView btnRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.mipmap.ic_bookdetail_opera_p);
        btnRight.setOnClickListener(this);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        mLayoutWaitingViews = (RelativeLayout) findViewById(R.id.layout_eventinfo_waitingviews);
        mTextTip = (TextView) findViewById(R.id.text_eventinfo_tip);
        mProgressBarLoading = (ProgressBar) findViewById(R.id.progress_eventinfo);
        mListView = (XListView) findViewById(R.id.list_eventinfo);
        mListView.setXListViewListener(mXListViewListener);
        mListView.setPullLoadEnable(true);
        // Without a network the spinner is hidden and the tip shows the network message, and
        // nothing is requested.
        if (DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
            EventService.getInstance().loadEventInfo(mEventId, mListener);
        } else {
            mProgressBarLoading.setVisibility(View.INVISIBLE);
            mTextTip.setText(R.string.network_bad);
        }
    }

    /**
     * 重新显示活动详情界面，不能刷新数据
     */
    private void justRefreshEventInfo() {
        mLayoutWaitingViews.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListView.setRefreshTime(DateUtils.formatDateTime(DateUtils.currentSecondMillis()));
        if (mBookList == null || mBookList.books == null) {
            mBookList = new BooksList();
            mBookList.books = new ArrayList<>();
        }
        mAdapter = new AdapterEventInfoFontList(EventInfoActivity.this, mBookList);
        if (mEventInfo != null) {
            mEventInfoView.showViews(mEventInfo);
        }
        mAdapter.setmEventView(mEventInfoView);
        mListView.setAdapter(mAdapter);
    }

    /**
     * A refresh, or the first load, builds a fresh adapter, so the list restarts at the top with
     * the header. Load more instead regroups the appended books inside the existing adapter.
     * isfetchEventInfo decides whether the header is refilled from mEventInfo.
     */
    private void refresh(boolean isRefresh, boolean isfetchEventInfo) {
        mLayoutWaitingViews.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        if (isRefresh || mAdapter == null) {
            mListView.setRefreshTime(DateUtils.formatDateTime(DateUtils.currentSecondMillis()));
            mAdapter = new AdapterEventInfoFontList(EventInfoActivity.this, mBookList);
            if (isfetchEventInfo && mEventInfo != null) {
                mEventInfoView.showViews(mEventInfo);
            }
            mAdapter.setmEventView(mEventInfoView);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setmEventView(mEventInfoView);
            mAdapter.setBooksList(mBookList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives both the event info and the book pages; the views are only touched inside
     * runOnUiThread.
     */
    private EventCallback mListener = new EventCallback() {

        @Override
        public void onEventInfo(final boolean success, final EventInfo info) {
            super.onEventInfo(success, info);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Info without a picture URL counts as a failure. The toast appears only when
                    // the list is already visible, i.e. a pull to refresh failed; on the first
                    // load the tip text reports it instead.
                    if (!success || info == null || info.pic_url == null || info.pic_url.length() <= 0) {
                        mListView.stopRefresh();
                        if (mListView.getVisibility() == View.VISIBLE) {
                            ToastUtil.showToast(R.string.event_info_getfailed);
                        }
                        mProgressBarLoading.setVisibility(View.INVISIBLE);
                        mTextTip.setText(R.string.event_info_getfailed);
                    } else {
                        mEventInfo = info;
                        // A new header is made for each successful info load, and the books are
                        // requested only after that, starting from the current page index.
                        mEventInfoView = new EventInfoView(EventInfoActivity.this);
                        EventService.getInstance().loadBooksOfEvent(mEventId, mPageIndex, true, mListener);
                    }
                }
            });
        }

        @Override
        public void onBooksList(final boolean success, final BooksList books, final boolean isRefresh) {
            super.onBooksList(success, books, isRefresh);
            // Results that arrive after the activity has left the stack are dropped.
            if (!ActivityStackUtils.isActivityInStack(EventInfoActivity.this)) {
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
                    if (!success) {
                        if (!isRefresh) {
                            // Undoes the increment made by onLoadMore, so the next load more asks
                            // for the same page again.
                            mPageIndex--;
                        }
                        mProgressBarLoading.setVisibility(View.INVISIBLE);
                        mTextTip.setText(R.string.event_info_getfailed);
                    } else if (books != null && books.getBooks() != null && books.getBooks().size() > 0) {
                        // A refresh replaces the list; a later page is appended, skipping books
                        // the list already contains as judged by BookItem's equals.
                        if (isRefresh) {
                            mBookList = books;
                        } else {
                            for (BookItem item : books.getBooks()) {
                                if (mBookList != null && mBookList.getBooks() != null && !mBookList.getBooks().contains(item)) {
                                    mBookList.getBooks().add(item);
                                }
                            }
                        }
                        refresh(isRefresh, true);
                    } else {
                        // An empty first page still shows the event header with no books. An empty
                        // later page means there are no more books: asking for page 3 and getting
                        // nothing sets the index back to 2.
                        if (isRefresh) {
                            mProgressBarLoading.setVisibility(View.INVISIBLE);
                            justRefreshEventInfo();
                        } else {
                            mPageIndex--;
                            ToastUtil.showToast(R.string.event_books_no_more);
                        }
                    }
                }
            });
        }
    };
    private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            if (DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                // Start again from page 1; the books are reloaded after the event info arrives.
                mPageIndex = 1;
                EventService.getInstance().loadEventInfo(mEventId, mListener);
            } else {
                ToastUtil.showToast(R.string.network_bad);
                mListView.stopRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            if (DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                // A load more is ignored while the list reports one still running, so the page
                // index is not advanced twice.
                if (mListView.isLoadingMore()) {
                    AppLog.logError("", "载入中.............");
                } else {
                    mPageIndex++;
                    EventService.getInstance().loadBooksOfEvent(mEventId, mPageIndex, false, mListener);
                }
            } else {
                ToastUtil.showToast(R.string.network_bad);
                mListView.stopLoadMore();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_right:
                showNormalTitlepopup(R.array.popupevent, v);
                break;
            case R.id.vg_actionbar_left:
                this.finish();
                break;
        }

    }

    /**
     * The popup is created once, and its items are rebuilt from the string array each time it
     * opens; cleanAction stops items piling up. Each item's type is its index in the array.
     */
    private void showNormalTitlepopup(int arrayId, View anchorView) {
        if (null == titlePopupNormal) {
            titlePopupNormal = new TitlePopup(EventInfoActivity.this);
            titlePopupNormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.font_item_bg));
            titlePopupNormal.setItemTextColor(getResources().getColor(R.color.black));
        }
        String[] strHorD = getResources().getStringArray(arrayId);
        titlePopupNormal.cleanAction();
        for (int i = 0; i < strHorD.length; i++) {
            ActionItem item = new ActionItem(EventInfoActivity.this, strHorD[i], null);
            item.setType(i);
            item.setmTitle(strHorD[i]);
            titlePopupNormal.addAction(item);
        }
        titlePopupNormal.setItemOnClickListener(addCopyBookItemListener);
        titlePopupNormal.show(anchorView);
    }

    private TitlePopup.OnItemOnClickListener addCopyBookItemListener = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            // Index 0 shares and index 1 opens the event list, so this order must match the
            // popupevent array.
            switch (position) {
                case 0:
                    if (mEventInfo == null) {
                        ToastUtil.showToast(R.string.event_cannot_share);
                        return;
                    }
                    if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                        ToastUtil.showToast(R.string.network_bad);
                        return;
                    }
                    try {
                        // The share helper takes a file path, so the launcher icon is first
                        // written to a temporary PNG at quality 100. Any failure here, such as no
                        // writable storage, shows the storage message.
                        Bitmap bitmap = BitmapUtils.loadBitmap(R.drawable.ic_launcher);
                        String tempPath = StoragePaths.IMG_TEMP_DIR + "ic_lanucher.png";
                        BitmapUtils.saveBitmap(bitmap, tempPath, 100);
                        SharePopupHelper share = new SharePopupHelper(EventInfoActivity.this, tempPath, true);
                        share.shareEvent(mEventInfo.sharetext, mEventInfo.acty_mark, mEventInfo.acty_id + "");
                    } catch (Exception e) {
                        ToastUtil.showToast(R.string.event_cannot_share_storage);
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    startActivity(new Intent(EventInfoActivity.this, EventListActivity.class));
                    break;
            }
        }
    };

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_eventinfo;
    }
}
