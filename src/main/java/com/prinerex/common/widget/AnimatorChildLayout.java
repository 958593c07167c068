/*
 * Reveals or hides the child views behind a rounded-rectangle clip that grows out of the top-right
 * corner and shrinks back into it. displayAnim sets up one reused ValueAnimator. Each animation
 * frame calls applyAnimType0, which rebuilds the shared path and asks for a redraw, and
 * dispatchDraw clips the children to that path. isAnimating blocks new calls until onAnimationEnd
 * clears it and reports onOpen or onClose, chosen by isShow. The listener also receives every
 * progress value along the way.
 */
package com.prinerex.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Description : 动画子布局
 */
public class AnimatorChildLayout extends FrameLayout {
    /**
     * Written only by applyAnimType0 and read by dispatchDraw as the clip. It starts empty, so the
     * children are clipped away until the first animation frame.
     */
    private Path  path;
    /**
     * Length of the animation in milliseconds, 500 by default. initAnim reads it on every
     * displayAnim, so a new value takes effect from the next animation.
     */
    private int   duration;
    private RectF   rectF;
    private float[] radiusArray;
    private ValueAnimator animator;
    private AnimatorListener mListener;
    /**
     * Direction of the most recent displayAnim call. onAnimationEnd reads it to choose between
     * onOpen and onClose.
     */
    private boolean isShow;
    private boolean isAnimating;

    public AnimatorChildLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public AnimatorChildLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatorChildLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        duration = 500;
        path = new Path();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    /**
     * set animation duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * start animation
     */
    public void displayAnim(boolean show) {
        // A call made while an animation runs is dropped, not queued, so the direction cannot flip
        // partway through.
        if (isAnimating) return;
        isAnimating = true;
        isShow = show;
        initAnim(show);
        animator.start();
    }

    public void setListener(AnimatorListener listener) {
        this.mListener = listener;
    }

    private void initAnim(boolean show) {
        if (animator == null) {
            // The animator is built on the first call only, with both listeners attached once.
            // Showing runs from 0 to 1 and hiding runs from 1 to 0.
            animator = ValueAnimator.ofFloat(show ? 0f : 1.0f, show ? 1.0f : 0f);
            animator.setInterpolator(new DecelerateInterpolator(1.5f));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    applyAnimType0(progress);
                    if (mListener != null) {
                        mListener.onProgress(progress);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    if (mListener != null) {
                        if (isShow) {
                            mListener.onOpen();
                        } else {
                            mListener.onClose();
                        }
                    }
                }
            });
        } else {
            // On later calls only the range is replaced, so the listeners are not added twice.
            animator.setFloatValues(show ? 0f : 1.0f, show ? 1.0f : 0f);
        }
        animator.setDuration(duration);
    }

    /**
     * Turns progress into the clip rectangle. For a 300×200 view at progress 0.5 the rectangle is
     * (150, 0, 300, 100): the right and top edges stay fixed while the width and height scale with
     * progress.
     */
    private void applyAnimType0(float progress) {
        if (rectF == null) {
            rectF = new RectF();
            radiusArray = new float[8];
            // Every corner gets 8 dp, which is 16 px at density 2. The array holds x/y radius
            // pairs in the order top-left, top-right, bottom-right, bottom-left, as
            // Path.addRoundRect expects.
            float scale = getResources().getDisplayMetrics().density;
            float tl = 8 * scale;
            float tr = 8 * scale;
            float bl = 8 * scale;
            float br = 8 * scale;
            radiusArray[0] = tl;
            radiusArray[1] = tl;
            radiusArray[2] = tr;
            radiusArray[3] = tr;
            radiusArray[4] = br;
            radiusArray[5] = br;
            radiusArray[6] = bl;
            radiusArray[7] = bl;
        }
        // The path is reset first so the rectangles from earlier frames do not pile up into the
        // clip.
        path.reset();
        rectF.set(getWidth() - getWidth() * progress, 0, getWidth(), getHeight() * progress);
        path.addRoundRect(rectF, radiusArray, Path.Direction.CW);
        // The redraw runs dispatchDraw again with the new clip.
        postInvalidate();
    }

    /**
     * Callbacks for the end of a show animation, the end of a hide animation, and each frame's
     * progress value.
     */
    public interface AnimatorListener {
        void onOpen();

        void onClose();

        void onProgress(float progress);
    }
}
