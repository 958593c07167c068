/*
 * Draws a score gauge as a 270° arc that opens at the bottom, with the number in the middle. The
 * show method clamps the score and runs a one-second animation from 0 up to it. Each frame stores
 * the value in shownScore and redraws. The onDraw method draws the full track, then a red arc
 * covering shownScore / max of the sweep.
 */
package com.prinerex.view.zgyscoreshow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Score gauge: an arc that fills up to score / max while the number counts up to the score.
 */
public class ScoreShowingView extends View {

    /**
     * Canvas angles run clockwise from 3 o'clock, so 135° is lower left; with a 270° sweep the arc
     * ends at 405° = 45°, lower right.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    /**
     * The value of the current animation frame, which is also the number shown.
     */
    private int shownScore;

    public ScoreShowingView(Context context) {
        this(context, null);
    }

    public ScoreShowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setColor(0x33FFFFFF);
        // Copies the track's style, cap and width; only the colour is replaced after.
        arcPaint.set(trackPaint);
        arcPaint.setColor(0xFFDC4335);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
    }

    public void show(int max, int score) {
        // A max of 0 or below becomes 1, so the division in onDraw always has a positive divisor.
        this.max = max > 0 ? max : 1;
        // Example: show(100, 120) counts up to 100, and show(100, -5) stays at 0.
        ValueAnimator animator = ValueAnimator.ofInt(0, Math.max(0, Math.min(score, this.max)));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownScore = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval, so insetting by its width keeps the thick
        // round-capped ends inside the view.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        if (size <= 0) return;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // Example: a score of 75 out of 100 sweeps 270 × 75 / 100 = 202.5°.
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * shownScore / max, false, arcPaint);
        // Text size scales with the gauge: a quarter of its diameter.
        textPaint.setTextSize(size / 4);
        canvas.drawText(String.valueOf(shownScore), oval.centerX(), oval.centerY() + textPaint.getTextSize() / 3, textPaint);
    }
}
