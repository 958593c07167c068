/*
 * Indeterminate ProgressBar that installs loading_download_higher as its indeterminate drawable
 * from both constructors when running on API level 23 or later; earlier releases keep the drawable
 * from XML or theme.
 */
package com.prinerex.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.prinerex.FontApplication;
import com.prinerex.R;

public class ProgressBarLoadingDrinktea extends ProgressBar {
	private Context mContext;

	public ProgressBarLoadingDrinktea(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initViews();
	}

	public ProgressBarLoadingDrinktea(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	private void initViews() {
		checkProgressbarDrawable(R.drawable.loading_download_higher, this);
	}

	/**
	 * The attach and detach overrides only call through to ProgressBar, so the indeterminate
	 * animation starts and stops with the window as it would without them.
	 */
	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();

	}

	/**
	 * Resources come from the application instance; an exception is printed and leaves the bar
	 * with its previous drawable.
	 */
	private void checkProgressbarDrawable(int resId, ProgressBar progressBar) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				progressBar.setIndeterminateDrawable(FontApplication.getInstance().getResources().getDrawable(resId));
				progressBar.setIndeterminate(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


}
