/*
 * Draws a vertical ruler of tick marks spaced mData.markSize apart down a height of
 * mData.markTotalSize. Every fourth tick is long and labelled with its group number; the others
 * are half length. setData requests layout because the measured height comes from markTotalSize,
 * and the width and height setters redraw only on an actual change.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CopyMarkView extends View {
    private RectF markRectF;
    private Paint markPaint;
    private Paint textPaint;

    private CopyTransformData mData;
    private int baseline;

    private int leftSpace;
    private int markWidth;
    private int markHeight;

    public CopyMarkView(Context context) {
        super(context);
        init();
    }

    public CopyMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CopyMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        float density = getResources().getDisplayMetrics().density;
        leftSpace = 0;
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setColor(0xFF979797);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(12 * density);
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        // Half of top+bottom is the offset from the baseline to the text's vertical centre; onDraw
        // subtracts it from a tick's middle so each number is centred on its tick.
        baseline = (metricsInt.bottom + metricsInt.top) / 2;

        markWidth = (int) (18 * density);
        markHeight = (int) (1 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the data gives a positive total size, the height is forced to it; the width still
        // follows the parent's spec.
        if (mData != null && mData.markTotalSize > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) mData.markTotalSize, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) return;

        // Short ticks are half as wide as long ones; for example, 18 dp at density 3 is 54 px,
        // giving 27 px.
        int halfMarkWidth = (int)(0.5 * markWidth);

        if (markRectF == null) {
            markRectF = new RectF();
        }

        // The tick count includes both ends: a total of 400 with spacing 25 gives 17, drawing
        // ticks 0 to 16 at y 0 to 400.
        float size = mData.markTotalSize / mData.markSize + 1;
        for (int i = 0; i < size; i++) {

            int currentTop = (int) (i * mData.markSize);
            // Indexes 0, 4, 8 and so on are long marks labelled i/4, so a spacing of 25 puts 1 at
            // y 100 and 2 at y 200; tick 0 gets no label.
            if (i % 4 == 0) {
                // 大Mark
                markRectF.set(leftSpace, currentTop, leftSpace + markWidth, currentTop + markHeight);
                if (i != 0) {
                    canvas.drawText(String.valueOf(i / 4), leftSpace + markWidth * 1.2f, currentTop + markHeight / 2f
                            - baseline, textPaint);
                }
            } else {
                // 小Mark
                markRectF.set(leftSpace, currentTop, leftSpace + halfMarkWidth, currentTop + markHeight);
            }

            // Each tick is drawn with a 2 px corner radius.
            canvas.drawRoundRect(markRectF, 2, 2, markPaint);
        }
    }

    public void setData(CopyTransformData data) {
        mData = data;
        // Height depends on markTotalSize, so a new measure pass is needed, not just a redraw.
        requestLayout();
    }

    public void setMarkWidth(int markWidth) {
        if (this.markWidth != markWidth) {
            this.markWidth = markWidth;
            postInvalidate();
        }
    }

    public void setMarkHeight(int markHeight) {
        if (this.markHeight != markHeight) {
            this.markHeight = markHeight;
            postInvalidate();
        }
    }

    public void setMarkColor(int markColor) {
        if (markPaint.getColor() != markColor) {
            markPaint.setColor(markColor);
            requestLayout();
        }
    }
}
