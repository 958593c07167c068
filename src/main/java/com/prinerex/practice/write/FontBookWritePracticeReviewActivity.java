package com.prinerex.practice.write;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.practice.write.fragment.FontBookWritePracticeReviewFragment;

/**
 * Hosts FontBookWritePracticeReviewFragment under a common action bar, forwarding the intent
 * extras as its arguments; ReviewActivityViewBinder fills tv_actionbar_title and routes back-area
 * clicks to onViewClick.
 */
public class FontBookWritePracticeReviewActivity extends BaseABActivity {

    /**
     * Set by ReviewActivityViewBinder; initData calls setText on it, so binding must happen before
     * initData runs.
     */
    TextView tv_actionbar_title;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText("回顾");
        Bundle extras = getIntent().getExtras();
        // With no extras the title is still set but no fragment is committed.
        if (extras == null) {
            return;
        }
        FontBookWritePracticeReviewFragment fragment = new FontBookWritePracticeReviewFragment();
        fragment.setArguments(extras);
        commitFragment(fragment);
    }

    @Override
    public void onViewClick(View view) {
        // Only the back area closes the screen, via the base class's activityFinish; other clicks
        // are ignored.
        if (view.getId() == R.id.vg_actionbar_left) {
            activityFinish();
        }
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
