/*
 * Draws a score bar with three star thresholds. The view is exactly as wide as the bar image and
 * twice its height, with the stars in the top half and the bar in the bottom half. setMaxScore and
 * setScore drive the drawing, which fills the bar to current / max and lights each star whose
 * threshold that fraction reaches. getStarCount reports the lit stars, and getStarRect gives the
 * stars' area in window coordinates.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prinerex.R;

/**
 * description：描红得分进度控件
 */
public class ChallengeScoreProgressView extends View {
    private Drawable progressBackground;
    private Drawable progressFill;
    private Drawable starStroke,starFull;
    private Rect     rect;
    private Paint    textPaint,linePaint;
    private float    density;
    /**
     * Fractions of max at which each star lights, in ascending order; they also place the stars as
     * fractions of the bar width.
     */
    private float[] scoreRatio = {0.7f, 0.88f, 0.92f};//星级占比
    private int max,current;//分数
    private int progressPaddingTop;
    private int progressHeight;
    private int progressWidth;
    private int baseline;
    private RectF starRect;

    public ChallengeScoreProgressView(Context context) {
        super(context);
        init();
    }

    public ChallengeScoreProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeScoreProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        density = getResources().getDisplayMetrics().density;
        progressBackground = getResources().getDrawable(R.mipmap.ic_challenge_score_black);
        progressFill = getResources().getDrawable(R.mipmap.ic_challenge_score_yellow);
        starStroke = getResources().getDrawable(R.mipmap.ic_copy_challenge_score_stroke);
        starFull = getResources().getDrawable(R.mipmap.ic_copy_challenge_score_fill);

        progressHeight = progressBackground.getIntrinsicHeight();
        progressWidth = progressBackground.getIntrinsicWidth();
        // The bar is offset down by its own height, leaving the top half of the view for the
        // stars.
        progressPaddingTop = progressBackground.getIntrinsicHeight();

        progressBackground.setBounds(0, progressPaddingTop, progressWidth, progressPaddingTop + progressHeight);
        progressFill.setBounds(0, progressPaddingTop, progressWidth, progressPaddingTop + progressHeight);

        rect = new Rect();
        linePaint = new Paint();
        linePaint.setColor(0xff999999);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(12 * density);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Midpoint of the font's top and bottom relative to the baseline, used to centre text
        // vertically. Example: top -15 and bottom 4 give -11 / 2 = -5 by integer division, so the
        // baseline sits 5 px below the bar's centre.
        baseline = (fontMetrics.bottom + fontMetrics.top) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = progressBackground.getIntrinsicWidth();
        int height = progressBackground.getIntrinsicHeight();
        // Parent constraints are ignored; the size comes only from the bar image.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height * 2, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        progressBackground.draw(canvas);
        // Without a max, only the empty bar is drawn.
        if (max <= 0) return;

        //绘制3颗星星
        for (int i = 0; i < 3; i++) {
            // Example: a 300 px bar places the stars at 210, 264 and 276 px; a 2 px grey tick
            // marks each threshold on the bar.
            int xStar = (int) (progressWidth * scoreRatio[i]);
            if (isStarLight(i)) {
                starFull.setBounds(xStar - starFull.getIntrinsicWidth()/2, 0, starFull.getIntrinsicWidth()/2 + xStar, starFull.getIntrinsicHeight());
                starFull.draw(canvas);
            }else {
				starStroke.setBounds(xStar - starStroke.getIntrinsicWidth()/2, 0, starStroke.getIntrinsicWidth()/2 +  xStar, starStroke.getIntrinsicHeight());
				starStroke.draw(canvas);
            }
			canvas.drawRect(xStar - 1,progressPaddingTop + 3,xStar + 1,progressPaddingTop + progressHeight - 3,linePaint);
        }

        //黄色进度
        float ratio = current * 1f / max;
        rect.set(0, progressPaddingTop, (int) (progressWidth * ratio), progressPaddingTop + progressHeight);
        canvas.save();
        canvas.clipRect(rect);
        progressFill.draw(canvas);
        canvas.restore();

        //分数文字
        canvas.drawText(current + "分", 12 * density, progressPaddingTop + progressBackground.getIntrinsicHeight() / 2f - baseline, textPaint);
    }

    /**
     * 判断该星星处于点亮状态还是熄灭状态
     */
    private boolean isStarLight(int position) {
        float ratioCurrent = current * 1f / max;
        return ratioCurrent >= scoreRatio[position];
    }

    int getStarCount() {
        // Counts lit stars from the lowest threshold and stops at the first unlit one; max 100 and
        // score 90 meet 0.7 and 0.88 but not 0.92, giving 2.
        int count = 0;
        for (int i = 0; i < scoreRatio.length; i++) {
            if (isStarLight(i)) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * 设置星星点亮占比，从小到大排列（可用于平衡难/易度设置）
     */
    void setStarRatingValue(float... percentValues) {
        if (percentValues != null && percentValues.length > 0) {
            // Values overwrite the thresholds starting from the first star. Fewer than three
            // values keep the remaining old thresholds, and more than three make arraycopy throw.
            System.arraycopy(percentValues, 0, scoreRatio, 0, percentValues.length);
            // postInvalidate lets these setters be called from any thread.
            postInvalidate();
        }
    }

    void setScore(int score) {
        this.current = score;
        postInvalidate();
    }

    int getScore() {
        return this.current;
    }

    int getMaxScore() {
        return this.max;
    }

    void setMaxScore(int max) {
        this.max = max;
        postInvalidate();
    }

    public void resetView() {
        setScore(0);
    }

    public RectF getStarRect() {
        // Computed on the first call and then returned unchanged, so it reflects the layout and
        // thresholds at that moment. The span runs from 40 px left of the first star to 40 px
        // right of the third and covers the top half of the view.
        if (starRect == null) {
            int[] location = new int[2];
            getLocationInWindow(location);

            //第一个星星和第三个星星所占位置
            float start = progressWidth * scoreRatio[0] - 40;
            float end = progressWidth * scoreRatio[2] + 40;
            //控件的高度
            int height = getHeight();

            starRect = new RectF(location[0] + start, location[1], location[0] + end, location[1] + height*0.5f);
        }
        return starRect;
    }
}
