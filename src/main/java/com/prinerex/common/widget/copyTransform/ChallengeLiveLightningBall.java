/*
 * Draws an animated countdown badge. A six-frame ball cycles, an arc over it shows how far the
 * countdown has run, and a three-frame lightning flash plays and then fades whenever the countdown
 * hits zero. AnimRunnable holds all frame state and reposts itself every 100 ms from construction
 * until release removes it, invalidating each time so onDraw paints the current frames. The view
 * always measures to the first ball frame's intrinsic size. setCountDown only updates state, and
 * the next tick redraws it.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.prinerex.R;

public class ChallengeLiveLightningBall extends AppCompatImageView {

    private Drawable[]  lightningBalls;
    private Drawable[]  lightnings;
    private Paint       paint;
    private RectF       rectF;
    private AnimRunnable animRunnable;

    public ChallengeLiveLightningBall(Context context) {
        super(context);
        init();
    }

    public ChallengeLiveLightningBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeLiveLightningBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //圆球
        lightningBalls = new Drawable[6];
        lightningBalls[0] = getResources().getDrawable(R.mipmap.ic_goals_live_00);
        lightningBalls[1] = getResources().getDrawable(R.mipmap.ic_goals_live_01);
        lightningBalls[2] = getResources().getDrawable(R.mipmap.ic_goals_live_02);
        lightningBalls[3] = getResources().getDrawable(R.mipmap.ic_goals_live_03);
        lightningBalls[4] = getResources().getDrawable(R.mipmap.ic_goals_live_04);
        lightningBalls[5] = getResources().getDrawable(R.mipmap.ic_goals_live_05);
        // Every ball frame gets the first frame's size as its bounds.
        Drawable drawable = lightningBalls[0];
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        for (Drawable bitmap : lightningBalls) {
            bitmap.setBounds(0, 0, width, height);
        }
        //闪电
        lightnings = new Drawable[3];
        lightnings[0] = getResources().getDrawable(R.mipmap.ic_blood_lightning_big_00);
        lightnings[1] = getResources().getDrawable(R.mipmap.ic_blood_lightning_big_01);
        lightnings[2] = getResources().getDrawable(R.mipmap.ic_blood_lightning_big_02);
        for (Drawable bitmap : lightnings) {
            // For example, a ball 100 wide and a lightning frame 80 wide give left 10, so the
            // frame spans 10 to 90.
            final int left = (width - bitmap.getIntrinsicWidth()) / 2;
            bitmap.setBounds(left, 0, left + bitmap.getIntrinsicWidth(), bitmap.getIntrinsicHeight());
        }

        float density = getResources().getDisplayMetrics().density;
        // The arc rectangle is inset by 1dp, the same as the stroke width, so the stroke stays
        // inside the ball.
        rectF = new RectF(density, density, width - density, height - density);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xAAFFE0FF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);

        animRunnable = new AnimRunnable();
        // Animation begins at construction, whether or not the view is attached or shown.
        animRunnable.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = lightningBalls[0];
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // EXACTLY specs make the parent's constraints irrelevant to the view's size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        animRunnable.drawFrame(canvas);
    }

    void setCountDown(int max, int currentTime) {
        animRunnable.updateSweepAngle(max, currentTime);
        // Reaching zero restarts the lightning at frame 0, and later ticks advance it.
        if (currentTime == 0) {
            animRunnable.resetLightningIndex();
        }
    }

    void release() {
        if (animRunnable != null) animRunnable.stop();
    }

    private class AnimRunnable implements Runnable {
        private int ballIndex;
        private int lightningIndex;
        private int lightningAlpha;
        private int sweepAngle;

        @Override
        public void run() {
            invalidate();
            ballIndex++;
            if (ballIndex >= lightningBalls.length) {
                ballIndex = 0;
            }
            // The index steps up to the last frame with alpha 255, then alpha drops 20 per tick:
            // 255, 235, and so on, down to 15 after 12 drops. The next drop reaches -5, which
            // hides the flash.
            if (lightningIndex < lightnings.length - 1) {
                lightningIndex++;
                lightningAlpha = 255;
            } else {
                lightningAlpha -= 20;
            }
            postDelayed(this, 100);
        }

        void updateSweepAngle(int max, float currentTime) {
            // The arc covers (max - currentTime) / max of a circle. For example, max 10 and
            // currentTime 7 give 108 degrees.
            sweepAngle = (int) (((float) max - currentTime) / max * 360f);
        }

        void start() {
            ballIndex = 0;
            // Starting past the end sends run into the fading branch. Alpha starts at 0 and only
            // falls, so drawFrame never indexes lightnings until resetLightningIndex.
            lightningIndex = Integer.MAX_VALUE;
            post(this);
        }

        void stop() {
            // Nothing calls start again, so a stopped view stays on its last frame.
            removeCallbacks(this);
        }

        void resetLightningIndex() {
            lightningIndex = 0;
        }

        public void drawFrame(Canvas canvas) {
            Drawable drawable = lightningBalls[ballIndex];
            drawable.draw(canvas);

            // -90 starts the arc at the top, and a positive sweep runs clockwise.
            canvas.drawArc(rectF, -90, sweepAngle, false, paint);

            // An alpha at or below 0 skips the lightning entirely.
            if (lightningAlpha > 0) {
                drawable = lightnings[lightningIndex];
                drawable.setAlpha(lightningAlpha);
                drawable.draw(canvas);
            }
        }
    }
}
