// Stands in for the qsbase framework: a ViewPager that pages itself on a timer and starts looping adapters mid-way.
package com.garletix.qsbase.common.widget.viewpager.autoscroll;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long            interval = 1500;
    private boolean         autoScroll;
    private boolean         pausedByTouch;
    private FactorScroller  scroller;
    private PagerAdapter    observedAdapter;

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            InfinitePagerAdapter adapter = getAdapter();
            if (!autoScroll || adapter == null || adapter.getCount() <= 1) return;
            int next = getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                AutoScrollViewPager.super.setCurrentItem(middle(adapter), false);
            } else {
                if (scroller != null) scroller.autoScrolling = true;
                AutoScrollViewPager.super.setCurrentItem(next, true);
                if (scroller != null) scroller.autoScrolling = false;
            }
            handler.postDelayed(this, interval);
        }
    };

    private final DataSetObserver observer = new DataSetObserver() {
        @Override public void onChanged() {
            moveToMiddle();
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new FactorScroller(context, (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    @Override public InfinitePagerAdapter getAdapter() {
        return (InfinitePagerAdapter) super.getAdapter();
    }

    @Override public void setAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) observedAdapter.unregisterDataSetObserver(observer);
        super.setAdapter(adapter);
        observedAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        moveToMiddle();
    }

    /** On a looping adapter, a page index below the data size means that page in the middle loop. */
    @Override public void setCurrentItem(int item) {
        InfinitePagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.isInfinite() && item < adapter.getRealCount()) item += middle(adapter);
        super.setCurrentItem(item);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Auto-scroll page moves take this many times their normal duration. */
    public void setAutoScrollDurationFactor(double factor) {
        if (scroller != null) scroller.factor = factor;
    }

    public void setPageIndicator(CirclePageIndicator indicator) {
        indicator.setViewPager(this);
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(tick);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) startAutoScroll();
    }

    @Override protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void moveToMiddle() {
        InfinitePagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.isInfinite() && getCurrentItem() < adapter.getRealCount()) {
            super.setCurrentItem(middle(adapter) + getCurrentItem(), false);
        }
    }

    private static int middle(InfinitePagerAdapter adapter) {
        int half = adapter.getCount() / 2;
        return half - half % adapter.getRealCount();
    }

    private static class FactorScroller extends Scroller {
        double  factor = 1;
        boolean autoScrolling;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, autoScrolling ? (int) (duration * factor) : duration);
        }
    }
}
