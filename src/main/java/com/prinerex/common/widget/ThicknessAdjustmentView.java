/*
 * Draws a horizontal size slider: a tapering shape from a small left circle to a big right circle,
 * plus a round thumb that shows the current number. Touches set the thumb's x, which is mapped
 * linearly onto minValue..maxValue, and the listener is told when that integer changes. setValue
 * goes the other way: it clears pointX so the next onDraw places the thumb from the value. The
 * taper path is cached until the size changes, and digit widths are cached per text size so the
 * number can be centred without measuring the string.
 */
package com.prinerex.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prinerex.R;

/**
 * description ：粗细调整view
 */
public class ThicknessAdjustmentView extends View {

    private static final float smallCircleRatio = 0.1f;   // 小圆点的直径宽度占总高度的比例
    private static final float bigCircleRatio = 0.33f;    // 大圆点

    public interface OnSizeChangedListener {
        void onSizeChanged(int size);
    }

    private OnSizeChangedListener mListener;

    private Paint grayPaint;
    private Paint redPaint;
    private Paint whitePaint;
    private Path path;
    /**
     * Pixels per dp; the white inner circle is inset by this amount, which leaves a ring about one
     * dp thick.
     */
    private float density;
    /**
     * Thumb centre in view x coordinates; zero or below means the next onDraw derives it from
     * currentValue.
     */
    private float pointX;
    private float[] numberWidth;    // 0-9的文字宽度

    private int minValue = 5;       // 默认最小值
    private int maxValue = 30;      // 最大值
    /**
     * Starts at 20 and is shown in the thumb; touches overwrite it without a range check beyond
     * the pixel clamp.
     */
    private int currentValue = 20;

    public ThicknessAdjustmentView(Context context) {
        super(context);
        init();
    }

    public ThicknessAdjustmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThicknessAdjustmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setColor(Color.BLACK);

        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(getResources().getColor(R.color.colorAccent));

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(getResources().getColor(R.color.white));

        density = getResources().getDisplayMetrics().density;

        numberWidth = new float[10];
    }

    private void updateNumberWidth() {
        for (int i = 0; i < numberWidth.length; i++) {
            // Measured with redPaint, so the widths are only valid for its current text size.
            numberWidth[i] = redPaint.measureText(String.valueOf(i));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Content size after padding; nothing is drawn until both are positive.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();

        if (height > 0 && width > 0) {
            int centerY = getPaddingTop() + height / 2;

            // Built once per view size; onSizeChanged sets it back to null so it is rebuilt.
            if (path == null) {
                path = new Path();
                // 先画灰色部分
                float smallR = height * smallCircleRatio / 2;
                float bigR = height * bigCircleRatio / 2;

                // These four points form a quad from the small circle's top and bottom to the big
                // circle's; the two added circles round off its ends.
                path.moveTo(getPaddingLeft() + smallR, centerY - smallR);
                path.lineTo(getWidth() - getPaddingRight() - bigR, centerY - bigR);
                path.lineTo(getWidth() - getPaddingRight() - bigR, centerY + bigR);
                path.lineTo(getPaddingLeft() + smallR, centerY + smallR);

                path.addCircle(getPaddingLeft() + smallR, centerY, smallR, Path.Direction.CW);
                path.addCircle(getWidth() - getPaddingRight() - bigR, centerY, bigR, Path.Direction.CW);
            }
            canvas.drawPath(path, grayPaint);

            // 再画红色圆形
            int circleRadius = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

            // Example: min 5, max 30, value 20, content width 200, radius 20: ratio = 15/25 = 0.6,
            // so pointX = left + 20 + 160 × 0.6 = left + 116.
            if (pointX <= 0) {
                float ratio = (currentValue - minValue) * 1.0f / (maxValue - minValue);
                pointX = getPaddingLeft() + circleRadius + (width - circleRadius * 2) * ratio;
            } else if (pointX < getPaddingLeft() + circleRadius) {
                pointX = getPaddingLeft() + circleRadius;
            } else if (pointX > getWidth() - getPaddingRight() - circleRadius) {
                pointX = getWidth() - getPaddingRight() - circleRadius;
            }

            canvas.drawCircle(pointX, centerY, circleRadius, redPaint);

            // The inner white circle is skipped when the radius is one dp or less.
            if (circleRadius - density > 0) {
                canvas.drawCircle(pointX, centerY, circleRadius - density, whitePaint);
            }

            // 画粗细值
            if (numberWidth[0] == 0 || redPaint.getTextSize() != circleRadius) {
                // The text size equals the radius, so the number scales with the view height, and
                // the digit widths must be measured again after.
                redPaint.setTextSize(circleRadius);
                updateNumberWidth();
            }
            float textWidth = getIndexNumberWidth(currentValue);
            Paint.FontMetricsInt paintMetrics = redPaint.getFontMetricsInt();
            // Shifting by half of (top + bottom) puts the middle of the font box on centerY, so
            // the digits look vertically centred.
            int textDrawY = centerY - (paintMetrics.bottom + paintMetrics.top) / 2;
            canvas.drawText(String.valueOf(currentValue), pointX - textWidth / 2, textDrawY, redPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // 滑动画笔
            float x = event.getX();
            // Touches inside the padding are consumed but leave the value and thumb unchanged.
            if (x < getPaddingLeft() || x > getWidth() - getPaddingRight()) {
                return true;
            }
            int r = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

            // The thumb centre is held at least one radius from each content edge.
            if (x < getPaddingLeft() + r) {
                pointX = getPaddingLeft() + r;
            } else if (x > getWidth() - getPaddingRight() - r) {
                pointX = getWidth() - getPaddingRight() - r;
            } else {
                pointX = x;
            }
            // pointX在[paddingLeft+r, width-paddingRight-r]区间
            int width = getWidth() - getPaddingRight() - getPaddingLeft() - r * 2;
            float per = (pointX - getPaddingLeft() - r) / width;   // in [0, 1]
            // The cast truncates, so only the far right end reaches maxValue. Example: min 5, max
            // 30, per 0.5 gives 5 + (int) 12.5 = 17.
            int newSize = minValue + (int)(per * (maxValue - minValue));

            // Fires only when the integer changes, not on every move event.
            if (mListener != null && newSize != currentValue){
                mListener.onSizeChanged(newSize);
            }
            currentValue = newSize;

            invalidate();
        }
        // Returning true for every action keeps the view receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path = null;        // path重置，后续会根据w/h进行计算
    }

    /**
     * Adds the cached digit widths for values 0 to 9999, splitting the value into its digits;
     * larger values are measured directly.
     */
    private float getIndexNumberWidth(int num) {
        if (num < 10) {
            return numberWidth[num];
        } else if (num < 100) {
            return numberWidth[num / 10] + numberWidth[num % 10];
        } else if (num < 1000) {
            return numberWidth[num / 100] + numberWidth[num % 100 / 10] + numberWidth[num % 10];
        } else if (num < 10000) {
            return numberWidth[num / 1000] + numberWidth[num % 1000 / 100] + numberWidth[num % 100 / 10] + numberWidth[num % 10];
        } else {
            return redPaint.measureText(String.valueOf(num));
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener){
        this.mListener = listener;
    }

    /**
     * Does not move the thumb or adjust currentValue; only later touches and setValue use the new
     * bound.
     */
    public void setMinValue(int minValue) {
        if (this.minValue != minValue) {
            this.minValue = minValue;
            invalidate();
        }
    }

    public void setMaxValue(int maxValue) {
        if (this.maxValue != maxValue) {
            this.maxValue = maxValue;
            invalidate();
        }
    }

    public void setValue(int value) {
        // Values out of range or equal to the current one are ignored; pointX = -1 makes onDraw
        // place the thumb from the new value.
        if (value >= minValue && value <= maxValue && this.currentValue != value) {
            this.currentValue = value;
            pointX = -1;
            invalidate();
        }
    }
}
