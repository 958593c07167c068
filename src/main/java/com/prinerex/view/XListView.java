/*
 * Adds pull-to-refresh and load-more to a list, driven by touch and scroll events. While the list
 * is at its top, a downward drag grows a zero-height header. On release, the header either opens
 * to mRefreshHeight and calls onRefresh, or collapses. It stays open until stopRefresh. The footer
 * is added in setAdapter and shown by setPullLoadEnable(true). A tap on it, or the scroll coming
 * to rest on it, calls startLoadMore, and stopLoadMore resets it. Scroll events are forwarded to
 * the optional OnXScrollListener after the list handles them.
 */
package com.prinerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerex.common.utils.DisplayUtils;

/**
 * ListView with pull-down refresh in a header row (always at position 0) and load-more in a footer
 * row, which loads when tapped or when the list comes to rest on its last row.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface IXListViewOnTouchListener {
        void onTouchDown();
    }

    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    /**
     * Finger travel is divided by this, so a 90 px drag grows the header by 50 px.
     */
    private static final float PULL_RATE = 1.8f;

    private final LinearLayout mHeaderView;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final TextView mFooterView;
    /**
     * Both the release threshold and the height the header is held at while refreshing.
     */
    private final int mRefreshHeight;

    private IXListViewListener mListener;
    private IXListViewOnTouchListener mTouchListener;
    private OnXScrollListener mScrollListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * Set by stopLoadMore and cleared just before onLoadMore, so startLoadMore can tell whether
     * the listener stopped the load inside the callback.
     */
    private boolean mLoadStopped;
    /**
     * Holds -1 between gestures and is reset on release.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = DisplayUtils.dpToPx(60);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderTime = new TextView(context);
        mHeaderView.addView(mHeaderHint);
        mHeaderView.addView(mHeaderTime);
        mHeaderTime.setVisibility(GONE);
        // A list measures a row freely, so the pull area sits in a wrapper row that holds it to its height (0 at rest).
        mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.addView(mHeaderView);
        // Marked not selectable, so it is disabled as a list item.
        addHeaderView(headerRow, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setMinHeight(DisplayUtils.dpToPx(48));
        // Hidden until setPullLoadEnable(true); the scroll check in onScrollStateChanged only
        // fires while it is visible.
        mFooterView.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scroll. Outside code should use
        // setXListViewOnScrollListener, because another setOnScrollListener call would replace
        // this listener and end scroll-triggered loading.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the adapter, so getAdapter() wraps it with the header.
        if (getFooterViewsCount() == 0) addFooterView(mFooterView, null, false);
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears the loading flag, so a load still in flight is no longer reported by
        // isLoadingMore.
        mPullLoading = false;
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
        mFooterView.setText("查看更多");
    }

    public boolean isLoadingMore() {
        return mPullLoading;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
        mHeaderTime.setVisibility(VISIBLE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setXListViewOnTouchListener(IXListViewOnTouchListener listener) {
        mTouchListener = listener;
    }

    public void setXListViewOnScrollListener(OnXScrollListener listener) {
        mScrollListener = listener;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        // The flag is cleared first so setHeaderHeight resets the hint text as it collapses the
        // header.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mLoadStopped = true;
        mFooterView.setText("查看更多");
    }

    /**
     * isLoadingMore() stays false inside onLoadMore, so the listener can tell a first request from
     * one made while the previous page is still loading.
     */
    private void startLoadMore() {
        if (!mEnablePullLoad || mListener == null) return;
        mFooterView.setText("正在加载...");
        mLoadStopped = false;
        mListener.onLoadMore();
        // If the listener called stopLoadMore synchronously, mLoadStopped is true and the list is
        // not left marked as loading.
        if (!mLoadStopped) mPullLoading = true;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Clamps to 0, so dragging up past the top just closes the header.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
        // Skipped while refreshing, so the refreshing text survives. Exactly mRefreshHeight
        // already shows the release text.
        if (!mPullRefreshing) mHeaderHint.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used so the header growing under the finger does not shift the
                // reference.
                mLastY = ev.getRawY();
                if (mTouchListener != null) mTouchListener.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderView.getLayoutParams().height;
                // A pull starts only at the top and only downward; height > 0 lets an upward drag
                // shrink a header that is already open. Returning true keeps the list from
                // scrolling with the same move.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    // Example: height 40 and delta 36 give 40 + 20 = 60, reaching a 60 px
                    // threshold.
                    setHeaderHeight((int) (height + deltaY / PULL_RATE));
                    if (mScrollListener != null) mScrollListener.onXScrolling(this);
                    return true;
                }
                break;
            default:
                // Any action other than down and move, including up and cancel, ends the gesture.
                mLastY = -1;
                if (!mPullRefreshing && mHeaderView.getLayoutParams().height >= mRefreshHeight && mListener != null) {
                    mPullRefreshing = true;
                    mHeaderHint.setText("正在刷新...");
                    // mPullRefreshing is already true here, so this keeps the refreshing hint and
                    // holds the header open until stopRefresh.
                    setHeaderHeight(mRefreshHeight);
                    mListener.onRefresh();
                } else if (!mPullRefreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so the last position is the footer itself.
        // The check repeats on every idle at the bottom, even while loading.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && mFooterView.getVisibility() == VISIBLE) {
            startLoadMore();
        }
        if (mScrollListener != null) mScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
