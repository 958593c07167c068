/*
 * A HorizontalScrollView whose touch scrolling stays off until setCanScroll(true) is called; the
 * flag only gates onTouchEvent.
 */
package com.prinerex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class DisableHorizontalScrollView extends HorizontalScrollView {

    /**
     * Defaults to false, so touches are refused from creation.
     */
    private boolean mCanScroll;

    public DisableHorizontalScrollView(Context context) {
        super(context);
    }

    public DisableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCanScroll) {
            return super.onTouchEvent(ev);
        }
        // Returning false declines the touch, so the view does not drag.
        return false;
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }
}
