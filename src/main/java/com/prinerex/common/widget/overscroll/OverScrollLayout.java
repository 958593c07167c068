package com.prinerex.common.widget.overscroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets its child be dragged past the horizontal ends it cannot scroll beyond. The drag moves the
 * child by the finger distance times the fraction and springs back on release; the listener hears
 * the offset in scroll direction (negative past the left end, positive past the right end).
 */
public class OverScrollLayout extends FrameLayout {

    private float fraction = 0.5f;
    private OverScrollListener listener;
    private float lastX;
    private boolean overScrolling;

    public OverScrollLayout(Context context) {
        super(context);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public void setOnOverScrollListener(OverScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) return super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                float translation = child.getTranslationX();
                boolean atEnd = dx > 0 ? !child.canScrollHorizontally(-1) : !child.canScrollHorizontally(1);
                if (overScrolling || (dx != 0 && atEnd)) {
                    translation += dx * fraction;
                    // Dragging back past the start ends the over-scroll and gives the child its scroll again.
                    if (overScrolling && translation * child.getTranslationX() < 0) translation = 0;
                    overScrolling = translation != 0;
                    moveTo(child, translation);
                    if (overScrolling) return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overScrolling) {
                    overScrolling = false;
                    springBack(child);
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void moveTo(View child, float translation) {
        child.setTranslationX(translation);
        if (listener == null) return;
        if (translation > 0) listener.onOverScrollLeft(-translation);
        else listener.onOverScrollRight(-translation);
    }

    private void springBack(final View child) {
        ValueAnimator animator = ValueAnimator.ofFloat(child.getTranslationX(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo(child, (float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
