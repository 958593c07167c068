/*
 * A ViewPager that decides, gesture by gesture, whether a horizontal swipe stays with it or goes
 * to its parent. On each intercept call it first forbids the parent to intercept, and on DOWN it
 * records the start point. Once movement passes the small threshold but is still within 50 px, it
 * compares the swipe's direction with mState, which is set through setState. A swipe beyond the
 * first or last page is handed back to the parent; otherwise the pager intercepts, and mIsGot
 * stops any further checks until the next DOWN.
 */
package com.prinerex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prinerex.AppLog;

/**
 * 根据当前页面位置和滑动方向决定是否拦截横向滑动事件的 {@link ViewPager}
 */
public class CompatViewPagerIndexFavour extends ViewPager {

    /**
     * 拦截状态：当前显示 第一页时
     */
    public static final int STATE_CHILD_FIRST = 1;
    /**
     * 拦截状态：当前显示 中间页面时
     */
    public static final int STATE_CHILD_MIDDLE = 0;

    /**
     * 拦截状态：当前显示 最后一个页面时
     */
    public static final int STATE_CHILD_LAST = 2;
    /**
     * 是否已经拦截事件
     */
    private boolean mIsGot;

    /**
     * 手势控制 起始 横坐标
     */
    private float mStartX;

    /**
     * 手势控制 起始 纵坐标
     */
    private float mStartY;

    /**
     * 当前 拦截状态
     * 默认是中间
     */
    private int mState = STATE_CHILD_MIDDLE;

    /**
     * 最小距离
     */
    private int Min_Distance = 5;

    public CompatViewPagerIndexFavour(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Takes one of the STATE_CHILD_* values; the class never works it out from the current item,
     * so callers must keep it current.
     */
    public void setState(int state) {
        this.mState = state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        //先禁止父 view 拦截事件，再根据滑动方向决定是否交还给父 view
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);

        // Clearing mIsGot on DOWN makes each new gesture be judged afresh.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mIsGot = false;
            AppLog.logError("", "CompatViewPagerIndexFavour =   onTouchEvent  =  down");

            mStartX = event.getX();
            mStartY = event.getY();
        } else {
            if (!mIsGot) {
                // Offsets are measured from the DOWN point, not from the previous event.
                float offsetX = Math.abs(event.getX() - mStartX);
                float offsetY = Math.abs(event.getY() - mStartY);

                // Movement of 5 px or less on both axes decides nothing, and the parent stays
                // blocked.
                if (offsetX - Min_Distance > 0.0f || offsetY - Min_Distance > 0.0f) { //手势滑动的最小定义距离

                    // Beyond 50 px on either axis this empty branch leaves the disallow request
                    // made at the top of this call in place, so the parent cannot take the
                    // gesture.
                    if (offsetX - 50.0f > 0.0f || offsetY - 50.0f > 0.0f) {

                    } else {
                        // Only a mostly horizontal move reaches the direction checks: dx 20 with
                        // dy 8 comes here, while dx 8 with dy 20 is released to the parent.
                        if (offsetX - offsetY > 0.0f) {

                            // A positive dx means the finger moved right; on the first page that
                            // swipe is released to the parent.
                            if (event.getX() - mStartX > 0.0f) {//右滑
                                AppLog.logInfo("", "右滑");
                                switch (mState) {
                                    case STATE_CHILD_FIRST: {
                                        //监听父类事件
                                        if (getParent() != null)
                                            getParent().requestDisallowInterceptTouchEvent(false);
                                    }
                                    break;

                                    case STATE_CHILD_LAST:
                                    case STATE_CHILD_MIDDLE: {
                                        //拦截，不让父类控制
                                        AppLog.logError("", "右滑  拦截");

                                        // mIsGot stops re-evaluation for the rest of this gesture,
                                        // and returning true sends the following events to this
                                        // pager's onTouchEvent.
                                        mIsGot = true;
                                        return true;
                                    }

                                    default:
                                        break;
                                }
                            } else {//左滑
                                AppLog.logInfo("", "左滑");
                                switch (mState) {

                                    case STATE_CHILD_LAST: {
                                        //监听父类事件
                                        if (getParent() != null)
                                            getParent().requestDisallowInterceptTouchEvent(false);
                                    }
                                    break;

                                    case STATE_CHILD_FIRST:
                                    case STATE_CHILD_MIDDLE: {
                                        //拦截，不让父类控制
                                        AppLog.logError("", "左滑  拦截");
                                        mIsGot = true;
                                        return true;
                                    }

                                    default:
                                        break;
                                }
                            }
                        } else {
                            //其他情况，直接将事件传递给父类处理
                            if (!mIsGot) {
                                if (getParent() != null)
                                    getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                }
            }

        }

        // When nothing above returned early, ViewPager's own intercept logic still runs, so it may
        // start a drag by itself.
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
