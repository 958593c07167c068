/*
 * Plays a short effect over the view's own image when displayAnim() is called: one icon fades in,
 * then fades out while drifting upward and growing. The icon, a base scale (0.51 by default) and
 * an x/y offset come from XML attributes. layoutIcon centres the icon in the view, scales it about
 * its centre, then shifts it by the offset. ReduceAnim runs on the UI thread through post and
 * postOnAnimation, updates the alpha and bounds, and invalidates. onDraw draws the normal image
 * first and then the icon.
 */
package com.prinerex.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.prinerex.R;

/**
 * 减血动效
 */
public class BloodReduceImageView extends AppCompatImageView {
    /**
     * A value of 0 means the built-in ic_blood_reduce icon is used.
     */
    private int drawableId;
    private float scale;
    private float offsetX;
    private float offsetY;
    private ReduceAnim runnable;


    public BloodReduceImageView(Context context) {
        super(context);
        init(null);
    }

    public BloodReduceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BloodReduceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Values are read by position in the styleable array: 0 is offsetX, 1 is offsetY, 2 is
            // scale and 3 is the drawable.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BloodReduceImageView);
            scale = array.getFloat(2, 0.51f);
            offsetX = array.getDimension(0, 0);
            offsetY = array.getDimension(1, 0);
            drawableId = array.getResourceId(3, 0);
            array.recycle();
        } else {
            scale = 0.51f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (runnable != null) runnable.draw(canvas);
    }

    /**
     * A single ReduceAnim is created once and reused. Calling this again restarts the effect.
     */
    public void displayAnim() {
        if (runnable == null) runnable = new ReduceAnim();
        runnable.start();
    }

    private class ReduceAnim implements Runnable {
        private RectF bounds;
        private float progress;
        private Matrix matrix;
        private Drawable icon;
        private int alpha;

        ReduceAnim() {
            this.bounds = new RectF();
            if (drawableId == 0) {
                this.icon = getResources().getDrawable(R.mipmap.ic_blood_reduce);
            } else {
                this.icon = getResources().getDrawable(drawableId);
            }
            this.matrix = new Matrix();
            layoutIcon();
        }

        /**
         * For a 200x100 view and an 80x40 icon, the rect is 60,30 to 140,70. Scaling by 0.51 about
         * (100,50) gives about 79.6,39.8 to 120.4,60.2, and the offset is then added.
         */
        private void layoutIcon() {
            int iconWidth = icon.getIntrinsicWidth();
            int iconHeight = icon.getIntrinsicHeight();
            int viewWidth = getWidth();
            int leftSpace = (int) ((viewWidth - iconWidth) * 0.5f);
            int topSpace = (int) ((getHeight() - iconHeight) * 0.5f);
            bounds.set(leftSpace, topSpace, leftSpace + iconWidth, topSpace + iconHeight);
            matrix.reset();
            matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
            matrix.postTranslate(offsetX, offsetY);
            matrix.mapRect(bounds);
        }

        /**
         * Each step adds 0.02, so the effect lasts about 50 frames. While progress ≤ 0.5, alpha
         * rises to 255 at the midpoint. After that, alpha falls and each frame moves the rect up 4
         * px, then grows it 5% about its centre. This compounds, because bounds is not reset
         * between frames.
         */
        @Override
        public void run() {
            progress += 0.02f;
            if (progress <= 0.5f) {
                alpha = (int) (progress * 510);
            } else if (progress <= 1f) {
                alpha = (int) (255 - (progress - 0.5f) * 510);
                matrix.reset();
                matrix.postTranslate(0, -4f);
                matrix.postScale(1.05f, 1.05f, bounds.centerX(), bounds.centerY());
                matrix.mapRect(bounds);
            } else if (progress > 1f) {
                progress = 1f;
            }
            if (progress < 1f) {
                postOnAnimation(this);
            }
            invalidate();
        }

        /**
         * layoutIcon rebuilds the bounds that the previous run moved and grew. removeCallbacks
         * drops any pending frame, so a restart does not leave two frame chains running.
         */
        void start() {
            progress = 0f;
            layoutIcon();
            removeCallbacks(this);
            post(this);
        }

        /**
         * alpha starts at 0, so the icon stays invisible until the first step runs.
         */
        void draw(Canvas canvas) {
            icon.setAlpha(alpha);
            icon.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            icon.draw(canvas);
        }
    }
}
