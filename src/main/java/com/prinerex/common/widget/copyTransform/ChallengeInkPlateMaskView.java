/*
 * A full-view transition mask driven by a progress value from 0 to 1. The background darkens from
 * transparent to black in step with progress. A black shape centred on the circle given to
 * setStartLocation first fills inward as a thickening ring, then shrinks to half its radius, then
 * grows past the view height. setStartLocation must run before drawing, because it sets the circle
 * the shapes are centred on.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;

public class ChallengeInkPlateMaskView extends View {
    private Paint circlePaint, arcPaint;
    private float progress;
    private float centerX;
    private float centerY;
    private float startR;
    private float x;
    private float y;
    private RectF rectF;
    private float lastSmallR;

    public ChallengeInkPlateMaskView(Context context) {
        super(context);
        init();
    }

    public ChallengeInkPlateMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeInkPlateMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        rectF = new RectF();

        arcPaint = new Paint();
        arcPaint.setColor(Color.BLACK);
        arcPaint.setStyle(Paint.Style.STROKE);

        circlePaint = new Paint();
        circlePaint.setColor(Color.BLACK);
    }

    /**
     * x and y are the top-left corner of a square of side width. For x 100, y 200 and width 80,
     * the centre is (140, 240) and the radius is 40.
     */
    void setStartLocation(float x, float y, float width) {
        this.x = x;
        this.y = y;
        startR = width * 0.5f;
        centerX = x + startR;
        centerY = y + startR;
    }

    void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawColor(ColorUtils.blendARGB(Color.TRANSPARENT, Color.BLACK, progress));

        // Each half of the overall progress is remapped to 0 to 1: 0 to 0.5 feeds drawScaleDown
        // and 0.5 to 1 feeds drawScaleUp.
        if (progress < 0.5) {
            drawScaleDown(canvas, 2 * progress);
        } else {
            drawScaleUp(canvas, 2 * progress - 1);
        }
    }

    private void drawScaleDown(Canvas canvas, float progress) {
        if (progress < 0.5) {
            // The stroke reaches startR at local 0.5. The box is inset by half the stroke so the
            // outer edge stays on the circle, and at full stroke the ring covers the whole disc.
            float strokeWidth = startR * progress * 2;
            arcPaint.setStrokeWidth(strokeWidth);
            float dis = strokeWidth * 0.5f;
            rectF.set(x + dis, y + dis, x + startR * 2 - dis, y + startR * 2 - dis);
            canvas.drawArc(rectF, 0, 360, true, arcPaint);
        } else {
            float newProgress = 1 - progress;

            // The radius goes from startR at local 0.5 to half of startR at 1; it is stored so
            // drawScaleUp starts from it.
            lastSmallR = (0.5f + newProgress) * startR;
            canvas.drawCircle(centerX, centerY, lastSmallR, circlePaint);

        }
    }

    private void drawScaleUp(Canvas canvas, float progress) {
        // Grows from the stored radius by up to 1.4 times the view height. With lastSmallR 20 and
        // height 1000, it ends at 1420.
        float endR = 1.4f * getHeight();
        float currentR = lastSmallR + progress * endR;
        canvas.drawCircle(centerX, centerY, currentR, circlePaint);
    }
}
