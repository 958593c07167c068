/*
 * Indeterminate ProgressBar whose constructors, on API level 23 and above, install
 * loading_common_higher as the indeterminate drawable; below that level the styled drawable stays.
 */
package com.prinerex.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.prinerex.FontApplication;
import com.prinerex.R;

public class ProgressBarLoadingCommon extends ProgressBar {

	public ProgressBarLoadingCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ProgressBarLoadingCommon(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		checkProgressbarDrawable();
	}

	/**
	 * Errors from loading or setting the drawable are printed and ignored, so construction does
	 * not fail because of them.
	 */
	private void checkProgressbarDrawable() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				this.setIndeterminateDrawable(FontApplication.getInstance().getResources().getDrawable(R.drawable.loading_common_higher));
				this.setIndeterminate(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
