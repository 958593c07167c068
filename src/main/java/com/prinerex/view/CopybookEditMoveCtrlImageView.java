/*
 * An ImageView that turns drags into step-by-step offsets for a listener. dispatchTouchEvent
 * passes every event to onTouchEvent and always reports it consumed. DOWN records the raw screen
 * start point. Each MOVE reports the change since the previous point and then moves that point. UP
 * or CANCEL tells the listener the drag ended.
 */
package com.prinerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prinerex.AppLog;

/**
 * 字帖编辑画布图片
 */
public class CopybookEditMoveCtrlImageView extends ImageView {
    /**
     * Last raw screen position used, so each reported offset covers one event rather than the
     * whole drag.
     */
    private float mStartX;
    private float mStartY;


    private MovingListener mListener;


    public void setMovingListener(final MovingListener listener){
        mListener=listener;
    }

    public CopybookEditMoveCtrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CopybookEditMoveCtrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopybookEditMoveCtrlImageView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Calls onTouchEvent directly, skipping any OnTouchListener and the superclass dispatch;
        // returning true keeps the whole gesture coming here.
        onTouchEvent(event);
        return true;    //消费所有事件
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so multi-touch pointer actions match no case and are ignored.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Screen coordinates keep offsets correct even when the listener moves this view
                // during the drag.
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                AppLog.logError("", "CopybookEditMoveCtrlImageView.ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                AppLog.logError("", "CopybookEditMoveCtrlImageView.ACTION_MOVE");
                onMoving(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                AppLog.logError("", "CopybookEditMoveCtrlImageView.ACTION_UP");
                if (mListener != null) {
                    mListener.onMovintFinish();
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                AppLog.logError("", "CopybookEditMoveCtrlImageView.ACTION_OUTSIDE");
                break;
            case MotionEvent.ACTION_CANCEL:
                AppLog.logError("", "CopybookEditMoveCtrlImageView.ACTION_CANCEL");

                if (mListener != null) {
                    mListener.onMovintFinish();
                }
                break;
        }

        // dispatchTouchEvent ignores this result and returns true anyway.
        return super.onTouchEvent(event);
    }

    /**
     * e.g. a start of 100 and a move to 112 report +12; a next move to 115 reports +3.
     */
    private void onMoving(float rawX, float rawY) {
        // Without a listener the start point does not advance, so a listener set mid-drag first
        // gets the total offset since DOWN.
        if (mListener != null) {

            float offsetX = rawX - mStartX;
            float offsetY = rawY - mStartY;
            mListener.onMoving(offsetX, offsetY);
            mStartX = rawX;
            mStartY = rawY;
        }
    }


    /**
     * Receives per-event offsets through onMoving and one end call for each UP or CANCEL.
     */
    public interface MovingListener {

        /**
         * 拖动中
         */
        void onMoving(float offsetX, float offsetY);

        /**
         * 拖动结束
         */
        void onMovintFinish();

    }
}
