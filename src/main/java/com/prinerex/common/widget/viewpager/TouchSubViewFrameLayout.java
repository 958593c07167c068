/*
 * Hands touch events that fall through to this layout's own onTouchEvent on to its first child, so
 * that child can react to touches anywhere in the frame.
 */
package com.prinerex.common.widget.viewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garletix.qsbase.common.widget.percentlayout.PercentFrameLayout;

public class TouchSubViewFrameLayout extends PercentFrameLayout {
    public TouchSubViewFrameLayout(Context context) {
        super(context);
    }

    public TouchSubViewFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchSubViewFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The event is passed unchanged, so its coordinates stay relative to this layout rather than
     * to the child; with no children the superclass handling applies.
     */
    @Override public boolean onTouchEvent(MotionEvent ev) {
        View childView = getChildAt(0);
        if (childView != null) {
            return childView.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
