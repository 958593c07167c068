/*
 * Draws a loading bar with a light grey rounded track, a fill in the font_red colour whose width
 * follows an eased progress value, and a two-frame bitmap sprite that rides on the fill's leading
 * edge and swaps frames every 250 ms. setProgress passes the new target to ProgressAnimator, which
 * moves runProgress toward it one animation frame at a time and invalidates. onDraw reads
 * runProgress and frameIndex, which the two runnables share with it. onMeasure must run before
 * onDraw because it builds the track rectangle from the sprite size and the measured width, and it
 * forces the view height to the first frame's height.
 */
package com.prinerex.common.widget.progressBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.prinerex.R;

/**
 * describe 游戏进度条
 */
public class GameLoadingProgressBar extends View {
    private Paint       paintBG;
    private Paint       paintFG;
    private RectF       rectBG;
    private RectF       rectFG;
    /**
     * Animated value in percent units that trails progress; onDraw divides it by 100 to size the
     * fill and place the sprite.
     */
    private float       runProgress;
    private int         progress;
    private float       progressHeight;
    private Bitmap[]    frameTextures;
    /**
     * Frames cycled by FrameAnimator; the first frame also sets the view height and the track
     * insets.
     */
    private int[]       animIds    = new int[]{R.mipmap.ic_game_loadint_frame_01, R.mipmap.ic_game_loadint_frame_02};
    private int         frameIndex;
    /**
     * Share of the sprite width that insets the track on the left; the rest, 1 - share, insets the
     * right. A 40 px sprite gives a 10 px left inset and a 30 px right inset.
     */
    private float       positionCorrect;
    private ProgressAnimator progressRunnable;

    public GameLoadingProgressBar(Context context) {
        super(context);
        init();
    }

    public GameLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameLoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        positionCorrect = 0.25f;
        frameTextures = new Bitmap[animIds.length];
        for (int index = 0; index < animIds.length; index++) {
            frameTextures[index] = BitmapFactory.decodeResource(getResources(), animIds[index]);
        }
        // Track thickness is 6 dp converted to pixels.
        progressHeight = getResources().getDisplayMetrics().density * 6;
        paintBG = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBG.setColor(0xffD8D8D8);
        paintFG = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFG.setColor(getResources().getColor(R.color.font_red));
        rectBG = new RectF();
        rectFG = new RectF();

        // Starts at construction and reposts itself every 250 ms with no stop.
        new FrameAnimator().start();
        progressRunnable = new ProgressAnimator();
    }

    public void setProgress(int progress) {
        // Only a changed value restarts the easing, so repeated identical calls don't reset it.
        if (this.progress != progress) {
            this.progress = progress;
            progressRunnable.start(progress);
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        Bitmap bitmap = frameTextures[0];
        int height = bitmap.getHeight();
        int w = bitmap.getWidth();

        // Example: width 400, sprite 40x50, density 2 gives a track from x 10 to 370 and y 38 to
        // 50, bottom-aligned with the sprite.
        rectBG.set(w * positionCorrect, height - progressHeight, specWidth - w * (1 - positionCorrect), height);
        // The fill starts with zero width at the track's left edge; onDraw widens it.
        rectFG.set(rectBG.left, rectBG.top, rectBG.left, rectBG.bottom);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(rectBG, rectBG.height() * 0.5f, rectBG.height() * 0.5f, paintBG);
        // Fill width is track width times runProgress / 100; a 360 px track at 50 ends 180 px past
        // its left edge.
        rectFG.set(rectFG.left, rectFG.top, rectFG.left + rectBG.width() * runProgress / 100, rectFG.bottom);
        canvas.drawRoundRect(rectFG, rectFG.height() * 0.5f, rectFG.height() * 0.5f, paintFG);
        // The sprite's left edge sits at the same offset without the inset, so the fill ends
        // positionCorrect of the sprite width inside the sprite.
        canvas.drawBitmap(frameTextures[frameIndex], rectBG.width() * runProgress / 100, 0, null);
    }

    /**
     * 进度条动画
     */
    private class ProgressAnimator implements Runnable {
        private float   startValue;
        private int     targetValue;
        private int     step;
        private int     stepCount    = 50;
        private Interpolator interpolator = new DecelerateInterpolator(2f);

        @Override
        public void run() {
            // Stops after 50 steps or once runProgress is within 0.01 of the target. A target
            // below runProgress fails this test, so the bar does not move back.
            if (step < stepCount && targetValue - runProgress > 0.01f) {
                step++;
                // Eased share of the distance from startValue. With DecelerateInterpolator(2),
                // step 25 of 50 gives 1 - 0.5^4 = 0.9375, so 0 to 100 reaches 93.75.
                float curChangeValue = interpolator.getInterpolation(1.0f * step / stepCount) * (targetValue - startValue);
                // A floor of 0.01 keeps the first steps moving when the eased share is tiny.
                if (curChangeValue < 0.01f) curChangeValue = 0.01f;
                runProgress = startValue + curChangeValue;
                if (runProgress > targetValue) runProgress = targetValue;
                invalidate();
                // The next step runs on the next animation frame.
                postOnAnimation(this);
            }
        }

        void start(int curProgress) {
            // Cancels any pending step so the new easing starts from the current runProgress.
            removeCallbacks(this);
            startValue = runProgress;
            this.targetValue = curProgress;
            this.step = 0;
            post(this);
        }
    }

    /**
     * 帧动画
     */
    private class FrameAnimator implements Runnable {
        @Override
        public void run() {
            // Cycles 0, 1, 0, … across the frame array.
            if (frameIndex < frameTextures.length - 1) frameIndex++;
            else frameIndex = 0;
            invalidate();
            postDelayed(this, 250);
        }

        void start() {
            postDelayed(this, 250);
        }
    }
}
