// Stands in for the qsbase framework: pull-to-refresh container; pulling its content down past the header starts a refresh.
package com.garletix.qsbase.common.widget.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.garletix.qsbase.common.widget.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends ViewGroup {
    public static final byte   PTR_STATUS_INIT     = 1;
    public static final byte   PTR_STATUS_PREPARE  = 2;
    public static final byte   PTR_STATUS_LOADING  = 3;
    public static final byte   PTR_STATUS_COMPLETE = 4;
    private static final float RESISTANCE          = 1.7f;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final List<PtrUIHandler> handlers  = new ArrayList<>();
    private final PtrIndicator       indicator = new PtrIndicator();
    private final int                touchSlop;
    private View                     headerView;
    private View                     contentView;
    private byte                     status    = PTR_STATUS_INIT;
    private boolean                  pullEnabled = true;
    private boolean                  keepHeaderWhenRefresh = true;
    private boolean                  pinContent;
    private int                      offsetToKeepHeaderWhileLoading = -1;
    private OnRefreshListener        refreshListener;
    private float                    lastY;
    private boolean                  dragging;
    private ValueAnimator            animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is taken from an inflated layout, and only as the content, so a
        // header must come through setHeaderView; the framework's PtrFrameLayout also picks a
        // header out of its layout children.
        if (contentView == null && getChildCount() > 0) contentView = getChildAt(0);
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
            if (headerView instanceof PtrUIHandler) handlers.remove(headerView);
        }
        headerView = header;
        if (header == null) return;
        if (header.getLayoutParams() == null) header.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(header);
        if (header instanceof PtrUIHandler) addPtrUIHandler((PtrUIHandler) header);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setContentView(View content) {
        if (contentView != null) removeView(contentView);
        contentView = content;
        if (content != null) addView(content, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return contentView;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !handlers.contains(handler)) handlers.add(handler);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        this.keepHeaderWhenRefresh = keep;
    }

    public void setPinContent(boolean pinContent) {
        this.pinContent = pinContent;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        indicator.setRatioOfHeaderToHeightRefresh(ratio);
    }

    public void setOffsetToKeepHeaderWhileLoading(int offset) {
        this.offsetToKeepHeaderWhileLoading = offset;
    }

    public void setEnabledPull(boolean enabled) {
        this.pullEnabled = enabled;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    /**
     * Starts a refresh without a pull: the header is shown and the listener is called.
     */
    public void autoRefresh() {
        if (status != PTR_STATUS_INIT) return;
        prepare();
        startRefresh();
    }

    /**
     * Completion is immediate here, while the framework's PtrFrameLayout holds the loading state
     * for a minimum loading time before it reports completion and hides the header.
     */
    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) return;
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler handler : new ArrayList<>(handlers)) handler.onUIRefreshComplete(this);
        animateTo(0);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (!dragging && dy > touchSlop && !contentView.canScrollVertically(-1)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!dragging && dy > 0 && !contentView.canScrollVertically(-1)) dragging = true;
                if (dragging) movePos(dy / RESISTANCE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean canPull() {
        return isEnabled() && pullEnabled && headerView != null && contentView != null && status != PTR_STATUS_LOADING;
    }

    private void movePos(float dy) {
        int to = Math.max(0, (int) (indicator.getCurrentPosY() + dy));
        if (to == indicator.getCurrentPosY()) return;
        if (indicator.getCurrentPosY() == 0 && status == PTR_STATUS_INIT) prepare();
        setPos(to, true);
    }

    private void prepare() {
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : new ArrayList<>(handlers)) handler.onUIRefreshPrepare(this);
    }

    private void onRelease() {
        if (status == PTR_STATUS_PREPARE && indicator.getCurrentPosY() >= indicator.getOffsetToRefresh()) {
            startRefresh();
        } else {
            animateTo(0);
        }
    }

    private void startRefresh() {
        status = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : new ArrayList<>(handlers)) handler.onUIRefreshBegin(this);
        int keep = offsetToKeepHeaderWhileLoading >= 0 ? offsetToKeepHeaderWhileLoading : indicator.getHeaderHeight();
        animateTo(keepHeaderWhenRefresh ? keep : 0);
        if (refreshListener != null) refreshListener.onRefresh();
    }

    private void animateTo(int target) {
        if (animator != null) animator.cancel();
        if (indicator.getCurrentPosY() == target) {
            setPos(target, false);
            return;
        }
        animator = ValueAnimator.ofInt(indicator.getCurrentPosY(), target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                setPos((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.start();
    }

    private void setPos(int pos, boolean underTouch) {
        indicator.setCurrentPosY(pos);
        requestLayout();
        for (PtrUIHandler handler : new ArrayList<>(handlers)) handler.onUIPositionChange(this, underTouch, status, indicator);
        if (pos == 0 && !underTouch && status != PTR_STATUS_INIT && status != PTR_STATUS_LOADING) {
            status = PTR_STATUS_INIT;
            for (PtrUIHandler handler : new ArrayList<>(handlers)) handler.onUIReset(this);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentHeight = 0;
        int contentWidth = 0;
        if (headerView != null && headerView.getVisibility() != GONE) {
            measureChildWithMargins(headerView, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            indicator.setHeaderHeight(headerView.getMeasuredHeight());
        }
        if (contentView != null && contentView.getVisibility() != GONE) {
            measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            contentHeight = contentView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            contentWidth = contentView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = indicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            int headerTop = top + lp.topMargin + offset - headerView.getMeasuredHeight();
            headerView.layout(left + lp.leftMargin, headerTop, left + lp.leftMargin + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            int contentTop = top + lp.topMargin + (pinContent ? 0 : offset);
            contentView.layout(left + lp.leftMargin, contentTop, left + lp.leftMargin + contentView.getMeasuredWidth(), contentTop + contentView.getMeasuredHeight());
        }
    }

    @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
