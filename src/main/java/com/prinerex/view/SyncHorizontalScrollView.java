/*
 * Shows or hides a pair of left and right arrow images depending on whether this horizontal
 * scroller can scroll and whether it is at either end. setSomeParam must run first: it stores the
 * content view, the arrows and the activity, and records the display width, which every check uses
 * as the visible width. showAndHideArrow decides from a fresh measurement and the current scroll
 * offset. onScrollChanged repeats the decision on every scroll, using the content view's laid-out
 * width.
 */
package com.prinerex.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private Activity mContext;
	private int windowWitdh = 0;
	private ImageView leftImage;
	private ImageView rightImage;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.mContext = context;
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;

		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWitdh = dm.widthPixels;
	}

	/**
	 * Requires setSomeParam to have run, since mContext is read before any check.
	 */
	public void showAndHideArrow() {
		if (mContext.isFinishing() || view == null) {
			return;
		}
		// measure(0, 0) passes an unspecified spec in both directions, so the measured width is
		// the full width the content asks for rather than the on-screen width.
		measure(0, 0);
		if (windowWitdh >= getMeasuredWidth()) {//不能滑动
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
		} else {
			// Example with a display of 1080 and content of 1500: offset 0 shows only the right
			// arrow, offset 420 (the last one) shows only the left, and anything between shows
			// both.
			if (getScrollX() == 0) {
				leftImage.setVisibility(View.GONE);
				rightImage.setVisibility(VISIBLE);
			} else if (getScrollX() == getMeasuredWidth() - windowWitdh) {
				leftImage.setVisibility(View.VISIBLE);
				rightImage.setVisibility(GONE);
			} else {
				leftImage.setVisibility(VISIBLE);
				rightImage.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mContext.isFinishing() || view == null || rightImage == null || leftImage == null) {
			return;
		}

		// Uses the content view's current width instead of a new measurement; content no wider
		// than the display hides both arrows.
		if (view.getWidth() <= windowWitdh) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
		} else {
			if (l == 0) {
				leftImage.setVisibility(View.GONE);
				rightImage.setVisibility(VISIBLE);
			} else if (view.getWidth() - l == windowWitdh) {
				leftImage.setVisibility(View.VISIBLE);
				rightImage.setVisibility(GONE);
			} else {
				leftImage.setVisibility(VISIBLE);
				rightImage.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Touches are reported as unhandled and the base class's touch scrolling is skipped, so
	 * dragging over this view does not scroll it through this method.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

}
