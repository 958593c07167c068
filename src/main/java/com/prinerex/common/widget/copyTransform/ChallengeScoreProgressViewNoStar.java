/*
 * Draws a fixed-size score bar: the ic_challenge_score_black image is always painted, then the
 * yellow image is clipped to the fraction current/max of its width. The score is written on top,
 * followed by 分. Both drawables share bounds set once in init, and onMeasure forces the view to
 * the black image's intrinsic size. A positive value must be given to setMaxScore before anything
 * beyond the empty bar appears.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prinerex.R;

public class ChallengeScoreProgressViewNoStar extends View {

    private Drawable blackDrawable;
    private Drawable yellowDrawable;

    private int current;
    private int max;

    private int progressWidth;
    private int progressHeight;

    private Rect rect;

    private Paint textPaint;
    private float density;
    private int baseline;

    public ChallengeScoreProgressViewNoStar(Context context) {
        super(context);
        init();
    }

    public ChallengeScoreProgressViewNoStar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeScoreProgressViewNoStar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
       density = getResources().getDisplayMetrics().density;
        blackDrawable = getResources().getDrawable(R.mipmap.ic_challenge_score_black);

        yellowDrawable = getResources().getDrawable(R.mipmap.ic_challenge_score_yellow);

        progressHeight = blackDrawable.getIntrinsicHeight();
        progressWidth = blackDrawable.getIntrinsicWidth();
        blackDrawable.setBounds(0, 0, progressWidth, progressHeight);
        yellowDrawable.setBounds(0, 0, progressWidth, progressHeight);

        rect = new Rect();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(12 * density);
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        // Half of top+bottom is the offset from the baseline to the text's vertical centre, so
        // subtracting it from a centre y centres the text. For example, top -14 and bottom 4 give
        // -5, so in a 40 px tall bar the text is drawn at y 25.
        baseline = (metricsInt.bottom + metricsInt.top) / 2;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are forced to the black image's intrinsic size whatever the parent
        // asks, so the clip fraction maps onto the full drawable.
        super.onMeasure(MeasureSpec.makeMeasureSpec(progressWidth, MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec(progressHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        blackDrawable.draw(canvas);

        // With no maximum set (0 or less) only the empty bar is drawn, which also avoids a float
        // division by zero below.
        if (max <= 0) return;

        float percent = current * 1f / max;

        // For example, current 150, max 300 and width 200 give a clip 100 px wide. A score above
        // max gives a clip wider than the bounds, which just shows the whole yellow image.
        rect.set(0, 0, (int) (progressWidth * percent), progressHeight);
        // Saving and restoring keeps the clip from cutting off the text drawn afterwards.
        canvas.save();

        canvas.clipRect(rect);
        yellowDrawable.draw(canvas);
        canvas.restore();

        canvas.drawText(current + "分", 12 * density,
                blackDrawable.getIntrinsicHeight()/2f - baseline, textPaint);
    }

    void setScore(int current) {
        this.current = current;
        // postInvalidate lets this be called off the UI thread; resetView uses it so the bar shows
        // empty with 0分.
        postInvalidate();
    }

    int getScore() {
        return current;
    }

    int getMaxScore() {
        return max;
    }

    void setMaxScore(int max) {
        // Redraws only when the maximum actually changes; unlike setScore this uses invalidate, so
        // it must be called on the UI thread.
        if (this.max != max) {
            this.max = max;
            invalidate();
        }
    }

    public void resetView() {
        setScore(0);
    }

}
