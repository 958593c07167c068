/*
 * ScrollView that reports to a bound CopyTransformView: a touch-down sends the pause event code 0,
 * and every scroll change passes the new vertical offset to onScalableScroll, which derives the
 * time from it. bind must be called before the first touch or scroll, since both paths dereference
 * the bound view.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CopyTransformScrollView extends ScrollView {
    private CopyTransformView mTransformView;

    public CopyTransformScrollView(Context context) {
        super(context);
    }

    public CopyTransformScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyTransformScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Pausing on touch-down stops playback-driven scrolling from fighting the user's drag.
            mTransformView.getGlobeAnyEventListener().onAnyEvent(0);//暂停
            // Reporting the click keeps click handling consistent for a view that overrides
            // onTouchEvent.
            performClick();
        }
        return flag;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the vertical scroll offset in pixels.
        mTransformView.onScalableScroll(t);
    }

    public void bind(CopyTransformView transformView) {
        this.mTransformView = transformView;
    }
}
