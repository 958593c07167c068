/*
 * A drag-to-pick bar whose button is a TextView showing the value, plus three clickable markers
 * placed over the values 10, 20 and 30. show sizes the labels, bar and button, computes the pixels
 * per step, and positions the markers and binds their clicks. Dragging the bar moves the button
 * and reports mProgressBarNowSelected to the listener on ACTION_UP or ACTION_CANCEL. A marker
 * click moves the button and reports its value at once.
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

public class CustomProgressBarWidth extends LinearLayout {

	private Context mContext;

	private View mMainView;

	private TextView mTextStart;

	private TextView mTextEnd;

	private TextView mTextBarBtn;

	private ImageView mImgBar;

	private int mBtnH;

	private int mBtnW;

	private float mItemWidth;

	private float mStartMargin;

	private int mLineWidth;

	private int mProgressBarNowSelected;

	private int mMinProgress;

	private int mMaxProgress;

	/**
	 * Markers for the values 10, 30 and 20 respectively, each positioned and bound in show.
	 */
	private LinearLayout mLayoutXi;

	private LinearLayout mLayoutCu;

	private LinearLayout mLayoutZhong;

	public void setOnProgressChangedListener(
			CustomProgressBarPickerListener listener) {
		mListener = listener;
	}

	private CustomProgressBarPickerListener mListener;

	public CustomProgressBarWidth(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CustomProgressBarWidth(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		mMainView = LayoutInflater.from(mContext).inflate(
				R.layout.view_custom_progressbar_width, null);
		mTextStart = (TextView) mMainView
				.findViewById(R.id.text_customprogressbar_start);
		mTextEnd = (TextView) mMainView
				.findViewById(R.id.text_customprogressbar_end);
		mTextBarBtn = (TextView) mMainView
				.findViewById(R.id.text_customprogressbar_bar);
		mImgBar = (ImageView) mMainView
				.findViewById(R.id.view_customprogressbar_bar);
		mLayoutXi = (LinearLayout) mMainView
				.findViewById(R.id.layout_customprogressbarwidth_xi);
		mLayoutCu = (LinearLayout) mMainView
				.findViewById(R.id.layout_customprogressbarwidth_cu);
		mLayoutZhong = (LinearLayout) mMainView
				.findViewById(R.id.layout_customprogressbarwidth_zhong);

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
		// The button's left edge trails the finger by one button width and is clamped to the
		// track, so the first button width of the bar maps to mMinProgress.
		float x32 = x - mBtnW;
		RelativeLayout.LayoutParams params;
		if (x32 > 0) {
			if (x32 - mLineWidth + mBtnW > 0) {
				x32 = mLineWidth - mBtnW;
			}
			params = new RelativeLayout.LayoutParams(mBtnW, mBtnH);
			params.setMargins((int) (mStartMargin + x32), 0, 0, 0);
			// A fresh LayoutParams carries no rules, so CENTER_VERTICAL is added on every rebuild
			// to keep the button centred on the bar.
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			mTextBarBtn.setLayoutParams(params);
			// Truncation floors to the step already reached; with mItemWidth 10 and a minimum of
			// 0, an offset of 95 gives 9.
			mProgressBarNowSelected = (int) (x32 / mItemWidth) + mMinProgress;
		} else {
			params = new RelativeLayout.LayoutParams(mBtnW, mBtnH);
			params.setMargins((int) mStartMargin, 0, 0, 0);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			mTextBarBtn.setLayoutParams(params);
			mProgressBarNowSelected = mMinProgress;
		}
		mTextBarBtn.setText(mProgressBarNowSelected + "");
	}

	/**
	 * Must run once the width is known. total - progressed is the step count, so equal values make
	 * mItemWidth infinite. Each call replaces the marker click listeners.
	 */
	public void show(int max, int width, int progressed, int total) {
		mMaxProgress = total;
		mMinProgress = progressed;

		mTextStart.setText(progressed + "");

		int width100 = (int) getResources().getDimension(R.dimen.width_30);
		int height7 = (int) getResources().getDimension(R.dimen.width_10);
		int lineHeight = (int) getResources().getDimension(R.dimen.width_30);
		int btnWidth = (int) getResources().getDimension(R.dimen.width_30);
		int btnHeight = (int) getResources().getDimension(R.dimen.width_5);
		// The bar gets what remains after both labels. With a width of 500, width100 of 40 and
		// height7 of 10, the bar is 400 px and the start margin is 50. With mBtnW 40 over a range
		// of 0 to 36, each step is 10 px.
		int imageWidth = width - width100 * 2 - height7 * 2;

		mBtnH = lineHeight;
		mBtnW = btnWidth;
		mStartMargin = width100 + height7;
		mLineWidth = imageWidth;
		mItemWidth = (float) (imageWidth - mBtnW) / (total - progressed);

		RelativeLayout.LayoutParams params;

		int triangleAreaHeight = (int) getResources().getDimension(R.dimen.width_100);
		int triangleWidth = (int) getResources().getDimension(R.dimen.width_20);
		// integer division before widening to float
		float quarterWidth = triangleWidth / 4;
		int halfHeight = triangleAreaHeight / 2;

		params = new RelativeLayout.LayoutParams(triangleWidth, halfHeight);
		// A marker's left edge is the track offset of its value plus a quarter of the marker
		// width; with the numbers above and triangleWidth 20, that is 100 + 50 + 5 = 155.
		int xx = (int) (mItemWidth * (10 - mMinProgress) + mStartMargin + quarterWidth);
		params.setMargins(xx, 0, 0, 0);
		mLayoutXi.setLayoutParams(params);
		mLayoutXi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setProgress only moves the button, so the value is stored and reported here.
				setProgress(10);
				mProgressBarNowSelected = 10;
				if (mListener != null) {
					mListener.onCustomProgressBarPicker(mProgressBarNowSelected);
				}
			}
		});

		// Same formula for the value 20 marker.
		int x100 = (int) (mItemWidth * (20 - mMinProgress) + mStartMargin
				+ quarterWidth);
		params = new RelativeLayout.LayoutParams(triangleWidth, halfHeight);
		params.setMargins(x100, 0, 0, 0);
		mLayoutZhong.setLayoutParams(params);
		mLayoutZhong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setProgress(20);
				mProgressBarNowSelected = 20;
				if (mListener != null) {
					mListener.onCustomProgressBarPicker(mProgressBarNowSelected);
				}
			}
		});

		// Same formula for the value 30 marker, bound to mLayoutCu.
		int x200 = (int) (mItemWidth * (30 - mMinProgress) + mStartMargin
				+ quarterWidth);
		params = new RelativeLayout.LayoutParams(triangleWidth, halfHeight);
		params.setMargins(x200, 0, 0, 0);
		mLayoutCu.setLayoutParams(params);
		mLayoutCu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setProgress(30);
				mProgressBarNowSelected = 30;
				if (mListener != null) {
					mListener.onCustomProgressBarPicker(mProgressBarNowSelected);
				}
			}
		});

		ViewGroup.LayoutParams viewParams;

		viewParams = mTextStart.getLayoutParams();
		viewParams.width = (int) mStartMargin;
		viewParams.height = width100;
		mTextStart.setLayoutParams(viewParams);
		mTextStart.setPadding(0, 0, height7, 0);

		viewParams = mTextEnd.getLayoutParams();
		viewParams.width = (int) mStartMargin;
		viewParams.height = width100;
		mTextEnd.setLayoutParams(viewParams);
		mTextEnd.setPadding(height7, 0, 0, 0);

		mTextEnd.setText(total + "");

		viewParams = mImgBar.getLayoutParams();
		viewParams.width = imageWidth;
		viewParams.height = lineHeight;
		mImgBar.setLayoutParams(viewParams);
		// Vertical padding insets the bar image inside the lineHeight-tall box that the button
		// shares.
		mImgBar.setPadding(0, btnHeight, 0, btnHeight);

		// The button starts at the left end, showing the minimum.
		params = new RelativeLayout.LayoutParams(mBtnW, mBtnH);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins((int) mStartMargin, 0, 0, 0);
		mTextBarBtn.setLayoutParams(params);
		mTextBarBtn.setText(progressed + "");
	}

	/**
	 * Clamps to [mMinProgress, mMaxProgress] and positions the button with the same margin formula
	 * as updateBar, snapping exactly to the ends. It neither updates mProgressBarNowSelected nor
	 * calls the listener. With the numbers above, 20 gives 10 * 20 + 50 = 250.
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
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins((int) mStartMargin, 0, 0, 0);
			mTextBarBtn.setLayoutParams(params);
		} else if (progress == mMaxProgress) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mBtnW, mBtnH);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins((int) (mStartMargin + mLineWidth - mBtnW), 0, 0, 0);
			mTextBarBtn.setLayoutParams(params);
		} else {
			float x32 = mItemWidth * (progress - mMinProgress) + mStartMargin;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mBtnW, mBtnH);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins((int) x32, 0, 0, 0);
			mTextBarBtn.setLayoutParams(params);
		}
		mTextBarBtn.setText("" + progress);
	}

	public static interface CustomProgressBarPickerListener {
		public void onCustomProgressBarPicker(int progress);
	}
}
