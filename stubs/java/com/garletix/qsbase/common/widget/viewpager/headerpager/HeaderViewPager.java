// Stands in for the qsbase framework: a header over tabs and a pager; the header scrolls away before the current page's list scrolls.
package com.garletix.qsbase.common.widget.viewpager.headerpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class HeaderViewPager extends LinearLayout {

    public interface OnHeaderScrollListener {
        void onHeaderScroll(int currentY);
    }

    private final int              touchSlop;
    private OnHeaderScrollListener listener;
    private int                    stableAreaHeight;
    private float                  lastY;
    private boolean                dragging;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps that many more pixels of the top visible when the header is scrolled away.
     */
    public void addCustomStableAreaHeight(int height) {
        stableAreaHeight += height;
        requestLayout();
    }

    public int getMaxScrollY() {
        View header = getChildCount() > 1 ? getChildAt(0) : null;
        return header == null ? 0 : Math.max(0, header.getMeasuredHeight() - stableAreaHeight);
    }

    /**
     * Re-applies the scroll position after the content changed.
     */
    public void refreshScroll() {
        scrollTo(0, getScrollY());
        if (listener != null) listener.onHeaderScroll(getScrollY());
    }

    @Override public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) listener.onHeaderScroll(t);
    }

    /**
     * Header and tabs at their own height, the last child (the pager) filling the view below the stable area.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int used = 0;
        int count = getChildCount();
        for (int i = 0; i < count - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            if (i > 0) used += child.getMeasuredHeight();
        }
        if (count > 0) {
            View last = getChildAt(count - 1);
            int lastHeight = Math.max(0, height - used - stableAreaHeight);
            last.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), ViewGroup.LayoutParams.MATCH_PARENT),
                    MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        scrollTo(0, getScrollY());
    }

    @Override public boolean canScrollVertically(int direction) {
        View inner = currentScrollableView();
        if (direction < 0) return getScrollY() > 0 || (inner != null && inner.canScrollVertically(-1));
        return getScrollY() < getMaxScrollY() || (inner != null && inner.canScrollVertically(1));
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop && shouldScrollSelf(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (shouldScrollSelf(dy)) scrollBy(0, (int) -dy);
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    /**
     * Up-moves scroll the header away first; down-moves bring it back once the page is at its top.
     */
    private boolean shouldScrollSelf(float dy) {
        if (dy < 0) return getScrollY() < getMaxScrollY();
        View inner = currentScrollableView();
        return getScrollY() > 0 && (inner == null || !inner.canScrollVertically(-1));
    }

    private View currentScrollableView() {
        ViewPager pager = getChildCount() == 0 || !(getChildAt(getChildCount() - 1) instanceof ViewPager) ? null : (ViewPager) getChildAt(getChildCount() - 1);
        if (pager == null) return null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) return findScrollable(page);
        }
        return null;
    }

    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof RecyclerView || view instanceof ScrollView) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
