package com.prinerex.practice.write;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.practice.write.fragment.FontBookWritePracticeReviewDetailFragment;

/**
 * Hosts FontBookWritePracticeReviewDetailFragment under a common action bar, passing the intent
 * extras through as arguments; ReviewDetailActivityViewBinder sets the title view and wires the
 * back area to onViewClick.
 */
public class FontBookWritePracticeReviewDetailActivity extends BaseABActivity {

    /**
     * Assigned by ReviewDetailActivityViewBinder and used by setText in initData, so the binder
     * must run first.
     */
    TextView tv_actionbar_title;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText("详情");
        Bundle extras = getIntent().getExtras();
        FontBookWritePracticeReviewDetailFragment fragment = new FontBookWritePracticeReviewDetailFragment();
        fragment.setArguments(extras);
        commitFragment(fragment);
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.vg_actionbar_left) {
            // Here finish() ends the activity directly; clicks on any other view are ignored.
            finish();
        }
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
