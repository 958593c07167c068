/*
 * Makes a Gallery move by one item per fling instead of a free momentum scroll. onFling ignores
 * the velocities, turns the swipe direction into a left or right D-pad key code and hands it to
 * the Gallery's own key handling.
 */
package com.prinerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class StyleGallery extends Gallery {
    public StyleGallery(Context context) {
        super(context);
    }

    public StyleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning true marks the fling as handled, and super.onFling is not called, so no momentum
     * scroll runs.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode;
        if (isScrollingLeft(e1, e2)) { // check if scrolling left
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else { // otherwise scrolling right
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }

    /**
     * Compares only horizontal positions; a gesture with no horizontal movement gives false and is
     * sent as a right key.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }
}
