/*
 * Indeterminate ProgressBar that, on API level 23 (M) and above, replaces its indeterminate
 * drawable with loading_higher while being constructed; on older releases it keeps whatever the
 * XML attributes or theme supplied.
 */
package com.prinerex.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.prinerex.FontApplication;
import com.prinerex.R;

public class ProgressBarLoading extends ProgressBar {
	private Context mContext;

	public ProgressBarLoading(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initViews();
	}

	public ProgressBarLoading(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	private void initViews() {
		checkProgressbarDrawable(R.drawable.loading_higher, this);
	}

	/**
	 * The drawable is loaded through the application singleton's resources, not the view's
	 * Context; any failure is printed and swallowed, leaving the earlier drawable in place.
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
