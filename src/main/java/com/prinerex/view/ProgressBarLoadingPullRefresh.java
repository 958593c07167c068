/*
 * Indeterminate ProgressBar that sets loadingrefersh_higher as its indeterminate drawable during
 * construction when the device runs API level 23 or later.
 */
package com.prinerex.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.prinerex.FontApplication;
import com.prinerex.R;

public class ProgressBarLoadingPullRefresh extends ProgressBar {
	private Context mContext;

	public ProgressBarLoadingPullRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initViews();
	}

	public ProgressBarLoadingPullRefresh(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	private void initViews() {
		checkProgressbarDrawable(R.drawable.loadingrefersh_higher, this);
	}


	/**
	 * Below API 23 nothing changes; from 23 on, a failure to load or apply the drawable is printed
	 * and the bar keeps its earlier drawable.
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
