/*
 * Draws a simulated loading bar whose right edge, right, grows on animation frames. It takes
 * 5-pixel steps up to 70% of the width, then 1-pixel steps to 95%, and then stops until
 * onProgressCompleted, after which it jumps 20 pixels per frame past the full width.
 * ProgressRunnable holds the phase and the thresholds; onDraw only paints a gradient from 0 to
 * right and paints nothing once right is zero or beyond the width. onProgressStarted and
 * onProgressCompleted both cancel pending posts first, so only one frame chain runs.
 */
package com.prinerex.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.garletix.qsbase.common.log.L;

public class WebViewProgressBar extends View {

    private GradientDrawable drawable;      // 背景drawable
    /**
     * Zero means nothing is drawn, and values past getWidth() also hide the bar.
     */
    private int right;                  // 进度条右边界
    private ProgressRunnable runnable;

    public WebViewProgressBar(Context context) {
        super(context);
        init();
    }

    public WebViewProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        float density = getResources().getDisplayMetrics().density;
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The gradient runs from the first colour at the left to the second at the bar's current
        // right edge.
        drawable.setColors(new int[]{0xffffff, 0xffdc4335});
        // The radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the right end is rounded, by 1dp.
        drawable.setCornerRadii(new float[]{0, 0, density, density, density, density, 0, 0});
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        runnable = new ProgressRunnable();
    }

    public void onProgressStarted() {
        L.i("OpenClassProgressBar", "onProgressStarted.....");
        runnable.start();
    }

    public void onProgressCompleted() {
        L.i("OpenClassProgressBar", "onProgressCompleted...............");
        runnable.finish();
    }


    public void setColor(@ColorInt int color) {
        // Only the end colour changes; the start colour stays the same.
        drawable.setColors(new int[]{0xffffff, color});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Past the width means the finishing run is over, so the bar disappears.
        if (right <= 0 || right > getWidth()) {
            return;
        }
        drawable.setBounds(0, 0, right, getHeight());
        drawable.draw(canvas);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The thresholds depend on the width, so they are cleared to be recomputed on the next
        // frame, and the bar starts again from 0.
        runnable.reset();
    }

    private class ProgressRunnable implements Runnable {
        private boolean loading;
        private boolean visible;
        private int slowThreshold;
        private int fastThreshold;

        public ProgressRunnable() {
        }

        @Override
        public void run() {
            // Thresholds are computed lazily on the first frame with a measured width; if the
            // width is still 0, returning without a repost ends the chain until start or finish
            // posts again.
            if (slowThreshold == 0) {
                if (getWidth() <= 0) {
                    return;
                }
                slowThreshold = (int) (getWidth() * 0.7f);
                fastThreshold = (int) (getWidth() * 0.95f);
            }
            if (loading) {
                // 正在加载中，判断right是否在70%之前，快速增长，70%到95%，又开始慢增长
                if (right <= slowThreshold) {
                    // Example: with width 1000, right goes 0, 5, ... 705, then 1-pixel steps to
                    // 951, where posting stops and the bar waits for finish.
                    right += 5;
                    invalidate();
                    postOnAnimation(this);
                } else {
                    if (right <= fastThreshold) {
                        right += 1;
                        invalidate();
                        postOnAnimation(this);
                    }
                }
            } else {
                // 加载完成，快速终结
                if (right <= getWidth()) {
                    // Example: from 951, right becomes 971, 991 and then 1011; posting stops at
                    // that point, and onDraw no longer paints the bar.
                    right += 20;
                    invalidate();
                    if (right <= getWidth()) {
                        postOnAnimation(this);
                    }
                } else {
                    // 动画终结，隐藏
                    visible = false;
                    invalidate();
                }
            }
        }

        public void start() {
            // Dropping any pending frame keeps two chains from running at once after a restart.
            removeCallbacks(this);
            right = 0;
            loading = true;
            visible = true;
            post(this);
        }

        public void finish() {
            removeCallbacks(this);
            loading = false;        // 标志结束
            // Runs the finishing branch from the current right, so the bar completes from wherever
            // it stopped.
            post(this);
        }

        public void reset() {
            // Clearing the thresholds makes the next run recompute them from the new width.
            right = 0;
            slowThreshold = 0;
            fastThreshold = 0;
            if (!visible) {
                // 隐藏时需要立马执行一次invalidate
                invalidate();
            }
        }
    }
}
