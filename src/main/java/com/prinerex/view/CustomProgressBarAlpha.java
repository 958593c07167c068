/*
 * Builds a horizontal picker from an inflated layout: a start label, a bar image with a movable
 * button showing the current value, and an end label. show must be called first to size these
 * parts and derive the pixels per unit step. Touches on the bar then move the button and update
 * mProgressBarNowSelected, which goes to the listener on ACTION_UP or ACTION_CANCEL. setProgress
 * places the button from code without notifying anyone.
 */
package com.prinerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;

public class CustomProgressBarAlpha extends LinearLayout {

	private Context mContext;

	private View mMainView;

	private TextView mTextStart;

	private TextView mTextEnd;

	private TextView mTextProgress;

	private LinearLayout mLayoutBtn;

	private ImageView mImgBar;

	private int mBtnH;

	private int mBtnW;

	/**
	 * Pixels per unit of progress along the span the button's left edge can travel (bar width
	 * minus button width), set by show.
	 */
	private float mItemWidth;

	/**
	 * Left offset of the bar, equal to the start label's width; button margins are measured from
	 * the same origin.
	 */
	private float mStartMargin;

	private int mLineWidth;

	private int mProgressBarNowSelected;

	private int mMinProgress;

	private int mMaxProgress;

	public void setOnProgressChangedListener(
			CustomProgressBarPickerListener listener) {
		mListener = listener;
	}

	private CustomProgressBarPickerListener mListener;

	public CustomProgressBarAlpha(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CustomProgressBarAlpha(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		// Inflated with a null root and added below, so the layout_ attributes of the layout's
		// root element are not applied.
		mMainView = LayoutInflater.from(mContext).inflate(
				R.layout.view_custom_progressbar_alpha, null);
		mTextStart = (TextView) mMainView
				.findViewById(R.id.text_customprogressbar_start);
		mTextEnd = (TextView) mMainView
				.findViewById(R.id.text_customprogressbar_end);
		mTextProgress = (TextView) mMainView
				.findViewById(R.id.text_customprogressbar);
		mLayoutBtn = (LinearLayout) mMainView
				.findViewById(R.id.layout_customprogressbar_btn);
		mImgBar = (ImageView) mMainView
				.findViewById(R.id.view_customprogressbar_bar);
		mImgBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					updateBar(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					updateBar(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (mListener != null) {
						mListener
								.onCustomProgressBarPicker(mProgressBarNowSelected);
					}
					break;
				}
				return true;
			}
		});
		addView(mMainView);
	}

	private void updateBar(float x, float y32) {
		// The button's left edge trails the finger by one button width and is clamped to [0,
		// mLineWidth - mBtnW]. Anything in the first button width maps to mMinProgress. With mBtnW
		// 40, mItemWidth 10 and a minimum of 0, x = 140 gives offset 100 and progress 10.
		float x32 = x - mBtnW;
		RelativeLayout.LayoutParams params;
		if (x32 > 0) {
			if (x32 - mLineWidth + mBtnW > 0) {
				x32 = mLineWidth - mBtnW;
			}
			params = new RelativeLayout.LayoutParams(mBtnW, mBtnH);
			params.setMargins((int) (mStartMargin + x32), 0, 0, 0);
			mLayoutBtn.setLayoutParams(params);
			// Truncation floors to the step the button has reached.
			mProgressBarNowSelected = (int) (x32 / mItemWidth) + mMinProgress;
		} else {
			params = new RelativeLayout.LayoutParams(mBtnW, mBtnH);
			params.setMargins((int) mStartMargin, 0, 0, 0);
			mLayoutBtn.setLayoutParams(params);
			mProgressBarNowSelected = mMinProgress;
		}
		mTextProgress.setText(mProgressBarNowSelected + "");
	}

	/**
	 * Must run once the width is known and before any touch. total - progressed is the step count,
	 * so equal values make mItemWidth infinite.
	 */
	public void show(int width, int progressed, int total) {
		mMinProgress = progressed;
		mMaxProgress = total;

		mTextStart.setText(progressed + "");

		int width100 = (int) getResources().getDimension(R.dimen.width_30);
		int height7 = (int) getResources().getDimension(R.dimen.width_10);
		int lineHeight = (int) getResources().getDimension(R.dimen.width_60);
		int btnWidth = (int) getResources().getDimension(R.dimen.width_30);
		int btnHeight = (int) getResources().getDimension(R.dimen.width_28);
		// The bar gets what remains after both labels, each width100 + height7 wide. With a width
		// of 500, width100 of 40 and height7 of 10, the bar is 400 px and the start margin is 50.
		// With mBtnW 40 over a range of 0 to 36, each step is 10 px.
		int imageWidth = width - width100 * 2 - height7 * 2;
		mBtnH = lineHeight;
		mBtnW = btnWidth;
		mStartMargin = width100 + height7;
		mLineWidth = imageWidth;
		mItemWidth = (float) (imageWidth - mBtnW) / (total - progressed);

		ViewGroup.LayoutParams params;

		params = mTextStart.getLayoutParams();
		params.width = (int) mStartMargin;
		params.height = width100;
		mTextStart.setLayoutParams(params);
		mTextStart.setPadding(0, 0, height7, 0);

		params = mTextEnd.getLayoutParams();
		params.width = (int) mStartMargin;
		params.height = width100;
		mTextEnd.setLayoutParams(params);
		mTextEnd.setPadding(height7, 0, 0, 0);

		mTextEnd.setText(total + "");

		params = mImgBar.getLayoutParams();
		params.width = imageWidth;
		params.height = lineHeight;
		mImgBar.setLayoutParams(params);
		// Vertical padding insets the bar image inside the lineHeight-tall box, which is also the
		// button's height.
		mImgBar.setPadding(0, btnHeight, 0, btnHeight);

		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				mBtnW, mBtnH);
		btnParams.setMargins((int) mStartMargin, 0, 0, 0);
		mLayoutBtn.setLayoutParams(btnParams);
		mTextProgress.setText(progressed + "");
	}

	/**
	 * Clamps to [mMinProgress, mMaxProgress] and places the button with the same margin formula as
	 * updateBar, snapping exactly to either end. It changes neither mProgressBarNowSelected nor
	 * calls the listener. With the numbers above, 10 gives a margin of 150.
	 */
	public void setProgress(int progress) {
		if (progress < mMinProgress) {
			progress = mMinProgress;
		} else if (progress > mMaxProgress) {
			progress = mMaxProgress;
		}
		if (progress == mMinProgress) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mBtnW, mBtnH);
			params.setMargins((int) mStartMargin, 0, 0, 0);
			mLayoutBtn.setLayoutParams(params);
		} else if (progress == mMaxProgress) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mBtnW, mBtnH);
			params.setMargins((int) (mStartMargin + mLineWidth - mBtnW), 0, 0, 0);
			mLayoutBtn.setLayoutParams(params);
		} else {
			float x32 = mItemWidth * (progress - mMinProgress) + mStartMargin;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mBtnW, mBtnH);
			params.setMargins((int) x32, 0, 0, 0);
			mLayoutBtn.setLayoutParams(params);
		}
		mTextProgress.setText("" + progress);
	}

	public static interface CustomProgressBarPickerListener {
		public void onCustomProgressBarPicker(int progress);
	}
}
