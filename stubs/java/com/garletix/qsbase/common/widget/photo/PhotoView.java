// Stands in for the qsbase framework: an ImageView with pinch and double-tap zoom, panning, drag-down and rect moves.
package com.garletix.qsbase.common.widget.photo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MIN_SCALE = 1f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private GestureDetector      gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private float   maxScale = 3f;
    private boolean canScaleWhenDragDown;
    private boolean draggingDown;
    private float   downX, downY;
    private ValueAnimator animator;

    private OnPhotoTapListener      photoTapListener;
    private OnViewTapListener       viewTapListener;
    private OnMatrixChangedListener matrixChangedListener;
    private OnScaleChangedListener  scaleChangedListener;
    private OnRectChangedListener   rectChangedListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                if (viewTapListener != null) viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                return true;
            }

            @Override public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < Math.min(2f, maxScale) - 0.01f ? Math.min(2f, maxScale) : MIN_SCALE;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                checkBoundsAndApply();
                if (scaleChangedListener != null) scaleChangedListener.onScaleChange(target / scale, e.getX(), e.getY(), 1f);
                return true;
            }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (isAnimating() || scaleDetector.isInProgress()) return false;
                if (draggingDown || (canScaleWhenDragDown && getScale() <= MIN_SCALE + 0.01f && e1 != null
                        && e2.getY() - e1.getY() > Math.abs(e2.getX() - e1.getX()))) {
                    dragDown(e2.getX(), e2.getY());
                    return true;
                }
                suppMatrix.postTranslate(-dx, -dy);
                checkBoundsAndApply();
                RectF rect = getDisplayRect();
                boolean atEdge = rect == null || (dx < 0 && rect.left >= -1) || (dx > 0 && rect.right <= getWidth() + 1);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(!atEdge);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector detector) {
                if (isAnimating() || draggingDown) return false;
                float scale = getScale();
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                float next = Math.max(MIN_SCALE * 0.75f, Math.min(maxScale, scale * factor));
                factor = next / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkBoundsAndApply();
                if (scaleChangedListener != null) scaleChangedListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY(), 1f);
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangedListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleChangedListener = listener;
    }

    public void setOnRectChangeListener(OnRectChangedListener listener) {
        rectChangedListener = listener;
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = Math.max(MIN_SCALE, maximumScale);
    }

    /** When not zoomed, dragging down shrinks and moves the photo and reports a falling alpha factor. */
    public void setCanScaleWhenDragDown(boolean can) {
        canScaleWhenDragDown = can;
    }

    /** Moves the displayed photo onto rect (view coordinates), reporting progress to the OnRectChangedListener. */
    public void setDisplayRect(RectF rect, boolean animate) {
        Drawable d = getDrawable();
        final RectF from = getDisplayRect();
        if (d == null || from == null || rect == null) {
            if (rectChangedListener != null) rectChangedListener.onChanged(1f, true);
            return;
        }
        final RectF to = new RectF(rect);
        final RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        if (animator != null) animator.cancel();
        draggingDown = false;
        if (!animate) {
            showRect(src, to, 1f);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            RectF r = new RectF(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                    from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
            showRect(src, r, f);
        });
        animator.start();
    }

    private void showRect(RectF src, RectF dst, float fraction) {
        drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        super.setImageMatrix(drawMatrix);
        if (matrixChangedListener != null) matrixChangedListener.onMatrixChanged(new RectF(dst));
        if (rectChangedListener != null) rectChangedListener.onChanged(fraction, fraction >= 1f);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE + 0.01f);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !isAnimating()) {
            if (draggingDown || getScale() < MIN_SCALE) resetTo(MIN_SCALE);
            draggingDown = false;
        }
        return true;
    }

    private void dragDown(float x, float y) {
        draggingDown = true;
        float dy = Math.max(0f, y - downY);
        float h = Math.max(1, getHeight());
        float progress = Math.min(1f, dy / h);
        float scale = 1f - progress * 0.5f;
        suppMatrix.setScale(scale, scale, downX, downY);
        suppMatrix.postTranslate(x - downX, dy);
        applyMatrix();
        if (scaleChangedListener != null) scaleChangedListener.onScaleChange(scale, x, y, 1f - progress);
    }

    private void resetTo(float scale) {
        suppMatrix.reset();
        suppMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        checkBoundsAndApply();
        if (scaleChangedListener != null) scaleChangedListener.onScaleChange(scale, getWidth() / 2f, getHeight() / 2f, 1f);
    }

    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private float getScale() {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the photo centred on an axis where it is smaller than the view, and without gaps where it is larger. */
    private void checkBoundsAndApply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = offset(rect.left, rect.right, getWidth());
            float dy = offset(rect.top, rect.bottom, getHeight());
            suppMatrix.postTranslate(dx, dy);
        }
        applyMatrix();
    }

    private static float offset(float start, float end, int size) {
        float length = end - start;
        if (length <= size) return (size - length) / 2f - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    private void applyMatrix() {
        RectF rect = getDisplayRect();
        super.setImageMatrix(drawMatrix);
        if (matrixChangedListener != null && rect != null) matrixChangedListener.onMatrixChanged(rect);
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        if (baseMatrix == null || d == null || getWidth() <= 0 || getHeight() <= 0) return;
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        applyMatrix();
    }

    @Override public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isAnimating()) updateBaseMatrix();
    }

    @Override public void setScaleType(ScaleType scaleType) {
        // The photo is always placed through its own matrix.
    }
}
