/*
 * A health bar that always has the red bitmap's size, drawn from three bitmaps: a dark background,
 * a red fill clipped to the current fraction of max, and a pulsing low-health overlay. setProgress
 * drives two helpers that post themselves on the view. ReduceRunnable animates a drop from the old
 * value to the new one over about 20 frames, with two lightning frame sequences. LowPowerRunnable
 * redraws every 50 ms so that onDraw can pulse the overlay while progress is at or below 40% of
 * max. release cancels both helpers' posted callbacks and drops the helpers.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prinerex.R;

public class ChallengeBloodProgressView extends View {
    /**
     * The bar starts full: progress begins equal to the default max of 10000.
     */
    private int max = 10000;
    private int mProgress = max;
    private Drawable blackDrawable, redDrawable, lowPowerDrawable;

    private boolean growUp;
    private int alpha;
    private boolean isLowBlood;
    private Rect rect;
    private ReduceRunnable reduceRunnable;
    private LowPowerRunnable lowPowerRunnable;

    public ChallengeBloodProgressView(Context context) {
        super(context);
        init();
    }


    public ChallengeBloodProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeBloodProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        blackDrawable = getResources().getDrawable(R.mipmap.ic_challenge_blood_black);
        redDrawable = getResources().getDrawable(R.mipmap.ic_challenge_blood_red);
        lowPowerDrawable = getResources().getDrawable(R.mipmap.ic_challenge_blood_low_power);

        blackDrawable.setBounds(0, 0, blackDrawable.getIntrinsicWidth(), blackDrawable.getIntrinsicHeight());
        redDrawable.setBounds(0, 0, redDrawable.getIntrinsicWidth(), redDrawable.getIntrinsicHeight());
        lowPowerDrawable.setBounds(0, 0, lowPowerDrawable.getIntrinsicWidth(), lowPowerDrawable.getIntrinsicHeight());
        rect = new Rect();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w=redDrawable.getIntrinsicWidth();
        int h=redDrawable.getIntrinsicHeight();
        // Ignores the parent's specs, so the view is exactly the red bitmap's intrinsic size,
        // which matches the bounds init gave the drawables.
        super.onMeasure(MeasureSpec.makeMeasureSpec(w,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(h,MeasureSpec.EXACTLY));
    }

    @Override protected void onDraw(Canvas c) {
        blackDrawable.draw(c);
        float progress;
        if (reduceRunnable != null && reduceRunnable.animating) {
            // During a drop, currentX runs from the old value down to the new one, so the red fill
            // shrinks step by step instead of jumping.
            progress = reduceRunnable.getCurrentX() / max;
            reduceRunnable.getLightningAFrame().draw(c);
        } else {
            progress = mProgress * 1F / max;
        }
        // Example: progress 2500 of 10000 on a 200 px wide view gives a fraction of 0.25, so red
        // shows from 0 to 50 px.
        float maxX = progress * getWidth();
        rect.set(0, 0, (int) maxX, getHeight());

        c.save();
        c.clipRect(rect);
        redDrawable.draw(c);
        c.restore();
        if (reduceRunnable != null && reduceRunnable.animating) reduceRunnable.getLightningBFrame().draw(c);

        // Each redraw steps alpha by 50, clamped to 0..255, and reverses direction at either end,
        // so a full fade up and down takes about twelve redraws.
        if (isLowBlood) {
            if (growUp) {
                alpha += 50;
                if (alpha > 255) {
                    alpha = 255;
                    growUp = false;
                }
            } else {
                alpha -= 50;
                if (alpha < 0) {
                    alpha = 0;
                    growUp = true;
                }
            }
            lowPowerDrawable.setAlpha(alpha);
            lowPowerDrawable.draw(c);
        }
    }

    /**
     * Resets progress to full without animation and without changing the low-health flashing.
     */
    public void setMax(int max) {
        if (this.max != max) {
            this.max = max;
            mProgress = max;
            postInvalidate();
        }
    }

    public int getMax() {
        return max;
    }

    /**
     * Example with max 10000: setProgress(4000) gives 0.4 and starts flashing. A later
     * setProgress(5000) stops the flashing and, being a rise, cancels any drop animation and
     * redraws at once.
     */
    public void setProgress(int progress) {
        if (mProgress != progress) {
            int old = mProgress;
            mProgress = progress;
            float s = mProgress * 1F / max;
            if (s <= 0.4f) {
                if (lowPowerRunnable == null) lowPowerRunnable = new LowPowerRunnable();
                lowPowerRunnable.startFlashing();
            } else if (lowPowerRunnable != null) {
                lowPowerRunnable.stopFlashing();
            }
            // Only decreases animate, starting from the previous mProgress value.
            if (progress < old) {
                if (reduceRunnable == null) reduceRunnable = new ReduceRunnable();
                reduceRunnable.start(old, progress);
            } else {
                if (reduceRunnable != null) reduceRunnable.stop();
                invalidate();
            }
        }
    }

    public int getProgress() {
        return mProgress;
    }

    public boolean isMaxProgress() {
        return mProgress == max;
    }

    public void release() {
        if (lowPowerRunnable != null) {
            lowPowerRunnable.stopFlashing();
            lowPowerRunnable = null;
        }
        if (reduceRunnable != null) {
            reduceRunnable.stop();
            reduceRunnable = null;
        }
    }

    private class ReduceRunnable implements Runnable {
        private float progress;
        private boolean animating;
        private int lightningAIndex;
        private int lightningBIndex;
        private Drawable[] lightningAFrames;
        private Drawable[] lightningBFrames;
        private int fromValue;
        private int toValue;
        private float currentX;

        ReduceRunnable() {
            lightningAFrames = new Drawable[6];
            lightningAFrames[0] = getResources().getDrawable(R.mipmap.ic_blood_lightning_a_0);
            lightningAFrames[1] = getResources().getDrawable(R.mipmap.ic_blood_lightning_a_1);
            lightningAFrames[2] = getResources().getDrawable(R.mipmap.ic_blood_lightning_a_2);
            lightningAFrames[3] = getResources().getDrawable(R.mipmap.ic_blood_lightning_a_3);
            lightningAFrames[4] = getResources().getDrawable(R.mipmap.ic_blood_lightning_a_4);
            lightningAFrames[5] = getResources().getDrawable(R.mipmap.ic_blood_lightning_a_5);

            lightningBFrames = new Drawable[4];
            lightningBFrames[0] = getResources().getDrawable(R.mipmap.ic_blood_lightning_b_0);
            lightningBFrames[1] = getResources().getDrawable(R.mipmap.ic_blood_lightning_b_1);
            lightningBFrames[2] = getResources().getDrawable(R.mipmap.ic_blood_lightning_b_2);
            lightningBFrames[3] = getResources().getDrawable(R.mipmap.ic_blood_lightning_b_3);
        }

        @Override public void run() {
            // Each frame advances 0.05, so about 20 frames cover the drop. Example: from 8000 to
            // 6000, after 10 frames progress 0.5 gives currentX 7000.
            progress += 0.05F;
            if (progress > 1F) {
                progress = 1F;
            }
            currentX = fromValue - ((fromValue - toValue) * progress);
            // Both lightning sequences advance one frame per run and wrap separately: A after 6
            // frames and B after 4.
            lightningAIndex += 1;
            lightningBIndex += 1;
            if (lightningAIndex >= lightningAFrames.length) lightningAIndex = 0;
            if (lightningBIndex >= lightningBFrames.length) lightningBIndex = 0;
            if (progress < 1F) {
                postOnAnimation(this);
            } else {
                animating = false;
            }
            invalidate();
        }

        float getCurrentX() {
            return currentX;
        }

        Drawable getLightningAFrame() {
            Drawable frame = lightningAFrames[lightningAIndex];
            frame.setBounds(0, 0, getWidth(), getHeight());
            return frame;
        }

        Drawable getLightningBFrame() {
            Drawable frame = lightningBFrames[lightningBIndex];
            float w = frame.getIntrinsicWidth() * 0.5F;
            // Frame B is centred horizontally on the fill's moving edge and vertically on the
            // view. Example: a 60 px tall frame on a 40 px view gives offset 10 and vertical
            // bounds -10..50.
            int offset = (int) ((frame.getIntrinsicHeight() - getHeight()) * 0.5f);
            float maxX = currentX / max * getWidth();
            frame.setBounds((int) (maxX - w), -offset, (int) (maxX + w), getHeight() + offset);
            return frame;
        }

        void start(int currentProgress, int newProgress) {
            progress = 0F;
            animating = true;
            fromValue = currentProgress;
            toValue = newProgress;
            // Removing the pending run first leaves one posted run when a new drop starts
            // mid-animation.
            removeCallbacks(this);
            post(this);
        }

        void stop() {
            animating = false;
            removeCallbacks(this);
        }
    }

    /**
     * Only triggers redraws; the alpha stepping happens in onDraw while isLowBlood is set.
     */
    private class LowPowerRunnable implements Runnable {
        @Override public void run() {
            invalidate();
            postDelayed(this, 50);
        }

        void startFlashing() {
            if (!isLowBlood) {
                isLowBlood = true;
                growUp = true;
                alpha = 0;
                removeCallbacks(this);
                // Alpha restarts at 0 and rises, and the first repeated redraw comes 400 ms after
                // low health begins.
                postDelayed(this, 400);
            }
        }

        void stopFlashing() {
            if (isLowBlood) {
                isLowBlood = false;
                removeCallbacks(this);
                // One final redraw, so the overlay disappears now that isLowBlood is false.
                invalidate();
            }
        }
    }
}
