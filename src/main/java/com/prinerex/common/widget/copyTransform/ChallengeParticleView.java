/*
 * Draws a fly-to effect: a bitmap that moves and grows from a start square to an end square,
 * together with 30 glowing dots that drift between randomised start and end points while fading
 * out. setAnimFromData and setAnimEndData place the ends, and the caller then drives progress
 * through update, which stores the ratio in lastRatio and invalidates. onDraw reads lastRatio for
 * every particle, so all drawing is a pure function of the last update call, and nothing is drawn
 * unless update was called without cancel.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.garletix.qsbase.common.log.L;

import java.util.Random;

public class ChallengeParticleView extends View {
    private float startX, startY;
    private float endX, endY;
    private int startSize, endSize;
    /**
     * Progress of the effect as passed to update; every particle reads it in updateFrame, and it
     * is reset to 0 by cancel and by setAnimEndData.
     */
    private float lastRatio;
    private ParticleItem[]        particleArr;
    private Random                random;
    /**
     * One radial-gradient oval shared by all particles; its bounds, radius and alpha are reset for
     * each particle just before it is drawn.
     */
    private GradientDrawable      drawable;
    private float                 particleSize;
    private boolean               isRunning;
    private BitmapDrawable        bitmapDrawable;
    private Interpolator          interpolator;

    public ChallengeParticleView(Context context) {
        super(context);
        init();
    }

    public ChallengeParticleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeParticleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        random = new Random();
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        int[] colors = new int[2];
        colors[0] = 0xffffc410;
        colors[1] = 0x00ffffff;
        drawable.setColors(colors);
        // Radius used until the first frame; onDraw replaces it for each particle based on that
        // particle's width.
        drawable.setGradientRadius(2 * density);

        // Base dot width: 24 px at density 2, then scaled per particle by a factor between 0.2 and
        // 1.0.
        particleSize = density * 12;
        interpolator = new DecelerateInterpolator(2);
        int len = 30;
        particleArr = new ParticleItem[len];
        for (int i = 0; i < particleArr.length; i++) {
            particleArr[i] = new ParticleItem();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRunning) {
            if (bitmapDrawable != null) {
                bitmapDrawable.draw(canvas);
            }
            // Particles are positioned during drawing rather than in update, so each redraw uses
            // the lastRatio current at that moment.
            for (ParticleItem p : particleArr) {
                p.updateFrame();
                drawable.setBounds(p.left, p.top, p.right, p.bottom);
                // A radius of 30% of the width, e.g. a 12 px dot gets a 3.6 px gradient radius,
                // which keeps a bright core with a transparent rim.
                drawable.setGradientRadius(0.3f * (p.right - p.left));
                drawable.setAlpha(p.alpha);
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Replaces only the centre colour; the outer stop stays fully transparent.
     */
    void setStarColor(@ColorInt int startColor) {
        int[] colors = new int[2];
        colors[0] = startColor;
        colors[1] = 0x00ffffff;
        drawable.setColors(colors);
    }

    /**
     * setData
     */
    void setAnimFromData(float x, float y, int size) {
        L.i("ChallengeParticleView", "setAnimFromData...... position(" + x + ", " + y + "), size:" + size);
        // Random.nextInt rejects a bound of zero or less, so a bad size falls back to 10 px of
        // scatter.
        if (size <= 0) size = 10;
        startX = x;
        startY = y;
        startSize = size;
        for (ParticleItem particleItem : particleArr) {
            // Each particle starts at a random offset in [0, size) to the right of and below the
            // given point, so the dots start spread over a square.
            particleItem.startX = x + random.nextInt(size);
            particleItem.startY = y + random.nextInt(size);
        }
    }

    /**
     * setData
     */
    void setAnimEndData(float endX, float endY, int endSize, Bitmap endBitmap) {
        L.i("ChallengeParticleView", "setAnimEndData...... position(" + endX + ", " + endY + "), size:" + endSize);
        // Same fallback as in setAnimFromData, since the scatter below also uses nextInt.
        if (endSize <= 0) endSize = 10;
        this.endX = endX;
        this.endY = endY;
        this.endSize = endSize;

        if (endBitmap != null) {
            bitmapDrawable = new BitmapDrawable(getResources(), endBitmap);
        } else {
            bitmapDrawable = null;
        }
        // Restarts progress so that the next frame begins from the start positions.
        lastRatio = 0;
        for (ParticleItem particleItem : particleArr) {
            particleItem.endX = endX + random.nextInt(endSize);
            particleItem.endY = endY + random.nextInt(endSize);
        }
    }

    /**
     * update
     */
    void update(float time, boolean isCancel) {
        // Cancel stops all drawing and drops the bitmap, so setAnimEndData must run again to show
        // it.
        if (isCancel) {
            isRunning = false;
            bitmapDrawable = null;
            lastRatio = 0;
        } else {
            isRunning = true;
            lastRatio = time;
            if (bitmapDrawable != null) {
                // Eases the bitmap with a factor-2 decelerate curve: at time 0.5 the ratio is 1 −
                // 0.5⁴ = 0.9375, so a 10 px start size going to 50 px is already 47.5 px wide.
                float ratio = interpolator.getInterpolation(lastRatio);
                float w = startSize + (endSize - startSize) * ratio;
                int left = (int) (startX + (endX - startX) * ratio);
                int top = (int) (startY + (endY - startY) * ratio);
                int right = (int) (startX + (endX - startX) * ratio + w);
                int bottom = (int) (startY + (endY - startY) * ratio + w);
                bitmapDrawable.setBounds(left, top, right, bottom);
            }
        }
        invalidate();
    }

    private class ParticleItem {
        float       startX;
        float       startY;
        float       endX;
        float       endY;
        /**
         * Each particle gets its own decelerate factor between 0.01 and 3.01, so some dots rush
         * ahead and others move almost linearly.
         */
        Interpolator ease = new DecelerateInterpolator(random.nextFloat() * 3 + 0.01f);
        float        scale;
        int          left, top, right, bottom;
        int          alpha;

        ParticleItem() {
            this.scale = random.nextFloat() * 0.8f + 0.2f;
        }

        /**
         * The dot is centred on the eased point, which lies on the line from its start to its end.
         */
        void updateFrame() {
            float ratio = ease.getInterpolation(lastRatio);
            this.left = (int) (startX + (endX - startX) * ratio - particleSize * 0.5f * scale);
            this.top = (int) (startY + (endY - startY) * ratio - particleSize * 0.5f * scale);
            this.right = (int) (startX + (endX - startX) * ratio + particleSize * 0.5f * scale);
            this.bottom = (int) (startY + (endY - startY) * ratio + particleSize * 0.5f * scale);
            // Alpha falls linearly with raw progress, not eased progress: at 0.5 it is 127, and at
            // 1.0 the dots are invisible.
            this.alpha = (int) ((1 - lastRatio) * 255);
        }

        @Override
        public String toString() {
            return "ParticleItem{startX=" + startX + ", startY=" + startY + ", endX=" + endX + ", endY=" + endY + ", scale=" + scale + "}";
        }
    }
}
