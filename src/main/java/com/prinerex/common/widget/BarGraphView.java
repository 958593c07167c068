/*
 * Draws a vertical bar chart. Each value becomes a bar scaled against maxValue, with the value's
 * whole-number part written above it and its 1-based position written below. The width is computed
 * from the bar count, bar width and spacing, and the height is left to the parent. setValue either
 * copies the values straight into mValueArr or hands them to AnimRunnable, which grows every bar
 * from zero by reposting itself every 16 ms. onDraw reads mValueArr in both cases. The widths of
 * the digits 0–9 are cached for each paint so labels can be centered without measuring every
 * string.
 */
package com.prinerex.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Description : 柱形图
 */
public class BarGraphView extends View {
    private Paint barPaint;
    private Paint valueTextPaint;
    private Paint indexTextPaint;
    private int barItemWidth;
    private int barItemDistance;
    /**
     * The value that fills the whole bar height, 100 by default. Larger values are clamped when
     * drawn.
     */
    private float   maxValue;
    /**
     * What onDraw actually draws. During an animation it holds the scaled copies, not the caller's
     * values.
     */
    private float[] mValueArr;
    private AnimRunnable animRunnable;
    /**
     * Cached widths of the digits 0 to 9 for the value paint.
     */
    private float[]      valueNumberWidth;
    private float[]      indexNumberWidth;

    public BarGraphView(Context context) {
        super(context);
        init();
    }

    public BarGraphView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarGraphView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float scale = getResources().getDisplayMetrics().density;
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indexTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barItemWidth = (int) (10f * scale);
        barItemDistance = (int) (20 * scale);
        maxValue = 100;
        barPaint.setColor(0xFFDC4335);
        valueTextPaint.setColor(0xFFDC4335);
        valueTextPaint.setTextSize(10 * scale);
        indexTextPaint.setColor(0xFF333333);
        indexTextPaint.setTextSize(12 * scale);
        animRunnable = new AnimRunnable();
        valueNumberWidth = new float[10];
        indexNumberWidth = new float[10];
        updateIndexNumberWidth();
        updateValueNumberWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mValueArr == null || mValueArr.length == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // Example at density 2 with 3 values: bar 20 px and gap 40 px give 3×20 + 2×40 = 140 px,
        // plus padding.
        int measureWidth = mValueArr.length * barItemWidth + (mValueArr.length - 1) * barItemDistance + paddingLeft + paddingRight;// 确定宽度
        super.onMeasure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mValueArr == null || mValueArr.length == 0) return;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int viewHeight = getHeight();
        float valueTextHeight = valueTextPaint.getTextSize();
        float valueTextDescent = valueTextPaint.descent();
        float indexTextHeight = indexTextPaint.getTextSize();
        // One text row is kept above the bars for the values and one below for the index labels.
        // Bars share what remains.
        float barMaxHeight = viewHeight - paddingTop - paddingBottom - valueTextHeight - indexTextHeight;
        // If the view is too short for the two text rows, nothing is drawn.
        if (barMaxHeight < 0) return;

        for (int i = 0; i < mValueArr.length; i++) {
            float value = mValueArr[i];
            // Example: barMaxHeight 200 and max 100. A value of 40 gives 80 px, and a value of 150
            // gives 300, which is clamped to 200.
            float barHeight = barMaxHeight * value / maxValue;
            if (barHeight > barMaxHeight) barHeight = barMaxHeight;// 限制最高

            float left = i * (barItemWidth + barItemDistance) + paddingLeft;
            // Taller bars start higher, so every bar ends on the same baseline above the index
            // row.
            float top = paddingTop + valueTextHeight + (barMaxHeight - barHeight);
            float right = i * (barItemWidth + barItemDistance) + paddingLeft + barItemWidth;
            float bottom = viewHeight - paddingBottom;
            canvas.drawRect(left, top, right, bottom - indexTextHeight, barPaint);

            // draw value text
            String valueText = String.valueOf((int) value);
            // The cast truncates, so 42.9 is labelled "42".
            float textWidth = getValueNumberWidth((int) value);
            // Centers the label over the bar. A 16 px label on a 20 px bar starts 2 px right of
            // the bar's left edge. Its baseline sits one descent above the bar top.
            canvas.drawText(valueText, i * (barItemWidth + barItemDistance) + paddingLeft - (textWidth - barItemWidth) / 2, top - valueTextDescent, valueTextPaint);

            // draw index text
            String indexText = String.valueOf(i + 1);
            float indexTextWidth = getIndexNumberWidth(i + 1);
            canvas.drawText(indexText, i * (barItemWidth + barItemDistance) + paddingLeft - (indexTextWidth - barItemWidth) / 2, bottom, indexTextPaint);
        }
    }


    /**
     * Changing the maximum only triggers a redraw, because the width does not depend on it.
     */
    public void setMax(float max) {
        if (maxValue != max) {
            maxValue = max;
            postInvalidate();
        }
    }

    public void setValue(float[] array) {
        setValue(array, true);
    }

    public void setValue(float[] array, boolean anim) {
        // Any frames still pending from an earlier animation are cancelled first. A layout is
        // requested because the number of values sets the width.
        removeCallbacks(animRunnable);
        requestLayout();
        if (array == null || array.length == 0) {
            mValueArr = null;
            postInvalidate();
        } else {
            if (anim) {// 有动画效果
                animRunnable.startAnimation(array);
            } else {
                // The values are copied, so later changes to the caller's array do not show up.
                mValueArr = new float[array.length];
                System.arraycopy(array, 0, mValueArr, 0, array.length);
                postInvalidate();
            }
        }
    }

    /**
     * Triggers a redraw only when the width actually changes.
     */
    public void setBarItemWidth(int width) {
        if (barItemWidth != width) {
            barItemWidth = width;
            postInvalidate();
        }
    }

    /**
     * Triggers a redraw only when the distance actually changes.
     */
    public void setBarItemDistance(int distance) {
        if (barItemDistance != distance) {
            barItemDistance = distance;
            postInvalidate();
        }
    }

    /**
     * The cached digit widths must be measured again after a size change, or the labels would be
     * centered with stale widths.
     */
    public void setValueTextSize(float textSize) {
        if (valueTextPaint.getTextSize() != textSize) {
            valueTextPaint.setTextSize(textSize);
            updateValueNumberWidth();
            postInvalidate();
        }
    }

    public void setValueTextColor(@ColorInt int textColor) {
        if (valueTextPaint.getColor() != textColor) {
            valueTextPaint.setColor(textColor);
            postInvalidate();
        }
    }

    /**
     * The cached digit widths must be measured again after a size change, or the labels would be
     * centered with stale widths.
     */
    public void setIndexTextSize(float textSize) {
        if (indexTextPaint.getTextSize() != textSize) {
            indexTextPaint.setTextSize(textSize);
            updateIndexNumberWidth();
            postInvalidate();
        }
    }

    public void setIndexTextColor(@ColorInt int textColor) {
        if (indexTextPaint.getColor() != textColor) {
            indexTextPaint.setColor(textColor);
            postInvalidate();
        }
    }

    private void updateValueNumberWidth() {// 初始化数字的宽度数组
        for (int i = 0; i < valueNumberWidth.length; i++) {
            valueNumberWidth[i] = valueTextPaint.measureText(String.valueOf(i));
        }
    }

    private void updateIndexNumberWidth() {// 初始化数字的宽度数组
        for (int i = 0; i < valueNumberWidth.length; i++) {
            indexNumberWidth[i] = indexTextPaint.measureText(String.valueOf(i));
        }
    }

    /**
     * Adds up cached digit widths: 345 gives w[3] + w[4] + w[5]. Numbers of 10000 and above are
     * measured directly.
     */
    private float getValueNumberWidth(int number) {
        if (number < 10) return valueNumberWidth[number];
        if (number < 100) return valueNumberWidth[number / 10] + valueNumberWidth[number % 10];
        if (number < 1000)
            return valueNumberWidth[number / 100] + valueNumberWidth[(number % 100) / 10] + valueNumberWidth[number % 10];
        if (number < 10000)
            return valueNumberWidth[number / 1000] + valueNumberWidth[(number % 1000) / 100] + valueNumberWidth[(number % 100) / 10] + valueNumberWidth[number % 10];
        return valueTextPaint.measureText(String.valueOf(number));
    }

    /**
     * Same digit-sum method as getValueNumberWidth, using the index paint's cache.
     */
    private float getIndexNumberWidth(int number) {
        if (number < 10) return indexNumberWidth[number];
        if (number < 100) return indexNumberWidth[number / 10] + indexNumberWidth[number % 10];
        if (number < 1000)
            return indexNumberWidth[number / 100] + indexNumberWidth[(number % 100) / 10] + indexNumberWidth[number % 10];
        if (number < 10000)
            return indexNumberWidth[number / 1000] + indexNumberWidth[(number % 1000) / 100] + indexNumberWidth[(number % 100) / 10] + indexNumberWidth[number % 10];
        return indexTextPaint.measureText(String.valueOf(number));
    }

    /**
     * Animation driver that runs on the UI thread through post and postDelayed, so it can call
     * invalidate directly.
     */
    private class AnimRunnable implements Runnable {
        float progress;
        float[] sourceValues;
        Interpolator interpolator;

        AnimRunnable() {
            interpolator = new AccelerateDecelerateInterpolator();
        }

        void startAnimation(float[] array) {
            // A new zero-filled array of the new length, so onDraw never reads past the end while
            // the values grow.
            mValueArr = new float[array.length];// 重新new一个，保持总长度不变
            sourceValues = new float[array.length];
            System.arraycopy(array, 0, sourceValues, 0, array.length);
            progress = 0;
            post(this);
        }

        @Override
        public void run() {
            // Each frame adds 0.01, so the animation takes about 100 frames, roughly 1.6 s at the
            // 16 ms repost. The clamp catches float drift past 1.
            progress += 0.01f;
            if (progress > 1f) {
                progress = 1f;
            }
            // Eases the linear progress, so the bars grow slowly at first, faster in the middle,
            // and slowly again at the end.
            float realProgress = interpolator.getInterpolation(progress);
            for (int i = 0; i < sourceValues.length; i++) {
                mValueArr[i] = sourceValues[i] * realProgress;
            }
            invalidate();
            // Reposting stops once progress reaches 1, leaving mValueArr equal to the source
            // values.
            if (progress < 1f) {
                postDelayed(this, 16);
            }
        }
    }

}
