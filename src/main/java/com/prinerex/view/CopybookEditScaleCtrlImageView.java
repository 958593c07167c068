/*
 * Turns a drag on this handle image into stepwise scale and rotation changes around a centre set
 * by setCenterXY, reported through ScaleRotateListener. ACTION_DOWN records the touch's distance
 * and angle from the centre. Each ACTION_MOVE reports the change since the previous event and
 * makes the current values the new baseline. ACTION_UP signals that the gesture is over.
 */
package com.prinerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prinerex.AppLog;

public class CopybookEditScaleCtrlImageView extends ImageView {

	/**
	 * Distance and angle in degrees from the centre at the last handled event; ACTION_DOWN sets
	 * them first and each move overwrites them.
	 */
	private float mStartDistance;
	private float mStartAngle;
	/**
	 * Compared with getRawX/getRawY, so the centre must be given in the same raw screen pixels.
	 */
	private int mCenterX;
	private int mCenterY;

	private ScaleRotateListener mListener;

	public CopybookEditScaleCtrlImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CopybookEditScaleCtrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CopybookEditScaleCtrlImageView(Context context) {
		super(context);
	}

	public void setScaleRotateListener(ScaleRotateListener listener) {
		mListener = listener;
	}

	public void setCenterXY(int x, int y) {
		mCenterX = x;
		mCenterY = y;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AppLog.logError("", "CopybookEditScaleCtrlImageView.ACTION_DOWN"
					+ "   x=" + ev.getRawX() + "   y=" + ev.getRawY()
					+ "   mCenterX=" + mCenterX + "   mCenterY=" + mCenterY);

			mStartAngle = getAngle(mCenterX, mCenterY, ev.getRawX(),
					ev.getRawY());
			mStartDistance = getDistance(mCenterX, mCenterY, ev.getRawX(),
					ev.getRawY());
			AppLog.logError("", "mStartAngle=" + mStartAngle + "mStartDistance="
					+ mStartDistance);
			break;
		case MotionEvent.ACTION_MOVE:
			AppLog.logError("", "CopybookEditScaleCtrlImageView.ACTION_MOVE");
			onMoving(ev.getRawX(), ev.getRawY());
			break;
		case MotionEvent.ACTION_UP:
			AppLog.logError("", "CopybookEditScaleCtrlImageView.ACTION_UP");
			if (mListener != null) {
				mListener.onScaleRotateFinished();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			AppLog.logError("", "CopybookEditScaleCtrlImageView.ACTION_CANCEL");
			break;
		case MotionEvent.ACTION_OUTSIDE:
			AppLog.logError("", "CopybookEditScaleCtrlImageView.ACTION_OUTSIDE");
			break;
		default:
			break;
		}
		// onTouchEvent still runs, but its result is ignored and true is always returned so this
		// view keeps getting the rest of the gesture.
		onTouchEvent(ev);
		return true;
	}

	private void onMoving(float x, float y) {
		if (mListener != null) {
			float nowdistance = Math.abs(getDistance(mCenterX, mCenterY, x, y));
			float nowAngle = getAngle(mCenterX, mCenterY, x, y);
			AppLog.logVerbose("", "nowdistance=" + nowdistance + "    nowAngle="
					+ nowAngle);
			// Relative change against the previous distance, signed below: going from 100 to 120
			// gives 0.2, and going from 100 to 80 gives -0.2.
			float scale = Math.abs(nowdistance - mStartDistance) / mStartDistance;
			if (nowdistance - mStartDistance > 0) {
				// 扩大
			} else {
				// 缩小
				scale = -scale;
			}
			mListener.onScaleRotate(scale, nowAngle - mStartAngle);
			// Rebasing here makes each callback an increment since the previous move rather than a
			// total since ACTION_DOWN.
			mStartAngle = nowAngle;
			mStartDistance = nowdistance;
		}
	}

	private float getDistance(float x1, float y1, float x2, float y2) {
		// Each delta is truncated to int before squaring, so (3.7, 4.2) counts as (3, 4) and
		// yields 5.
		return (float) Math.sqrt(Math.pow((int) (x2 - x1), 2)
				+ Math.pow((int) (y2 - y1), 2));
	}

	private float getAngle(float x1, float y1, float x2, float y2) {
		int pxChange = (int) (x2 - x1);
		int pyChange = (int) (y2 - y1);

		double sqrtVal = Math.sqrt(Math.pow(pxChange, 2)
				+ Math.pow(pyChange, 2));
		double cos = pxChange / sqrtVal;
		// 180 / (PI / acos(cos)) is acos(cos) in degrees, from 0 to 180. The sign then comes from
		// the y delta, so (0, 10) gives 90, (0, -10) gives -90 and (-10, 0) gives 180.
		double pi = Math.PI / Math.acos(cos);
		double fAngle = 180 / pi;
		if (pyChange < 0) {
			fAngle = -fAngle;
		} else if (pyChange == 0 && pxChange < 0) {
			fAngle = 180;
		}
		return (float) fAngle;
	}

	public static interface ScaleRotateListener {

		public void onScaleRotate(float scale, float angle);

		public void onScaleRotateFinished();
	}
}
