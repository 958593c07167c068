/*
 * Draws a circular progress ring with a percentage in the middle, animated by two runnables that
 * share the paint and the ring rectangle. On creation an intro animation spins a bouncing arc for
 * 200 frames. While it runs, setProgress only stores the value, and when it ends it starts the
 * progress animation toward the latest value. After that, each change passed to setProgress
 * restarts the progress animation from wherever the arc currently is. onDraw picks which runnable
 * draws the arc but always takes the label from mProgress, so the text jumps at once while the arc
 * eases.
 */
package com.prinerex.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class CircleProgressBar extends View {

    private Paint               paint;
    private Paint               textPaint;
    private RectF               rectF;
    private float               strokeWidth;
    private float               charWidth, baseline;
    private int                 mProgress;
    private InitAnimRunnable    initRunnable;
    private ProgressAnimRunnable progressRunnable;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;

        strokeWidth = 3 * density;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        rectF = new RectF();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(density * 10);
        textPaint.setColor(Color.WHITE);
        charWidth = textPaint.measureText("0");

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Half of top plus bottom is the offset from the baseline to the text's vertical centre.
        // For example, top -10 and bottom 3 give -3.5, so the text is drawn 3.5 px below the view
        // centre.
        baseline = (fontMetrics.bottom + fontMetrics.top) / 2;

        progressRunnable = new ProgressAnimRunnable();
        initRunnable = new InitAnimRunnable();
        // The intro starts as soon as the view is built, before any progress is set.
        initRunnable.start();
    }

    public void setProgress(int progress) {
        if (mProgress != progress) {
            mProgress = progress;
            progressRunnable.animateTo(progress);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // The ring uses the smaller side and is inset by half the stroke so the stroke is not
        // clipped. For example, size 100 with stroke 6 gives a rectangle from 3 to 97.
        rectF.set(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);
    }

    @Override protected void onDraw(Canvas canvas) {
        if (initRunnable.isRunning()) {
            initRunnable.draw(canvas);
        } else {
            progressRunnable.draw(canvas);
        }

        String progress = mProgress + "%";
        // Centring assumes every character is as wide as a zero.
        canvas.drawText(progress, getWidth() / 2f - charWidth * progress.length() / 2, getHeight() / 2f - baseline, textPaint);
    }

    private class InitAnimRunnable implements Runnable {
        final         int  maxBounce = 50;
        final         int  speed     = 2;
        private int     tickCount;
        private float   bounce;
        private boolean increasing = true;
        float startAngle;
        float sweepAngle;

        @Override public void run() {
            if (isRunning()) {
                tickCount++;
                // bounce walks from 0 up to 50 and back, one step per tick, so the arc sweeps
                // between 0 and 180 degrees. A full swing takes 100 ticks, so 200 ticks give two
                // swings.
                if (bounce >= maxBounce) {
                    increasing = false;
                } else if (bounce <= 0) {
                    increasing = true;
                }
                if (increasing) {
                    bounce += 1;
                } else {
                    bounce -= 1;
                }

                sweepAngle = bounce * 1.0f / maxBounce * 180;
                // The start angle makes one full turn every 50 ticks.
                startAngle = tickCount % 50 * 1.0f / 50 * 360;
                postOnAnimation(this);
                invalidate();
            } else {
                // The frame after tick 200 lands here and hands over to the progress animation
                // with whatever value was stored meanwhile.
                progressRunnable.animateTo(mProgress);
            }
        }

        boolean isRunning() {
            return tickCount < 200;
        }

        void draw(Canvas canvas) {
            // Adding 90 starts the arc at the bottom, since canvas angle 0 points right and angles
            // grow clockwise.
            canvas.drawArc(rectF, startAngle + 90, sweepAngle, false, paint);
        }

        void start() {
            tickCount = 0;
            bounce = 0;
            post(this);
        }
    }


    private class ProgressAnimRunnable implements Runnable {

        final int maxSteps = 50;
        final Interpolator interpolator = new DecelerateInterpolator(2.0f);

        int   targetProgress;
        int   step;
        float fromProgress;
        float currentProgress;

        @Override public void run() {
            // Runs for at most 50 frames, and only while the target lies above the current value.
            if (step < maxSteps && targetProgress - currentProgress > 0.01f) {
                step++;
                // DecelerateInterpolator with factor 2 maps t to 1-(1-t)^4. For example, animating
                // from 0 to 80, step 25 gives t 0.5 and 0.9375, so progress is 75.
                float ratio = interpolator.getInterpolation(step * 1.0f / maxSteps) * (targetProgress - fromProgress);
                // A floor of 0.01 keeps the first frames moving.
                if (ratio < 0.01f) {
                    ratio = 0.01f;
                }
                currentProgress = ratio + fromProgress;
                if (currentProgress > targetProgress) {
                    currentProgress = targetProgress;
                }
                invalidate();

                postOnAnimation(this);
            }
        }

        void animateTo(int toProgress) {
            // Ignored while the intro runs; the intro calls this itself when it ends.
            if (!initRunnable.isRunning()) {
                removeCallbacks(this);
                // Starting from the drawn value keeps the arc continuous when a new target arrives
                // mid-animation.
                fromProgress = currentProgress;
                targetProgress = toProgress;
                step = 0;
                post(this);
            }
        }

        void draw(Canvas canvas) {
            // Maps 0 to 100 percent onto 0 to 360 degrees.
            float sweepAngle = currentProgress * 360 / 100;
            canvas.drawArc(rectF, 90, sweepAngle, false, paint);
        }
    }
}
