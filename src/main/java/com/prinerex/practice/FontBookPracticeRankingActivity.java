/*
 * Shows a Top100 ranking list for one copybook type. initData picks the action bar title from the
 * type extra and commits a FontBookPracticeRankingListFragment, giving it the whole extras bundle
 * as its arguments.
 */
package com.prinerex.practice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.practice.fragment.FontBookPracticeRankingListFragment;

/**
 * Description :字帖排行列表
 */
public class FontBookPracticeRankingActivity extends BaseABActivity {


    TextView tv_actionbar_title;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // Without extras, neither the title nor the fragment is set up.
            return;
        }
        String type = extras.getString("bundle_key_font_book_type");
        // Only "1" selects the paper title; any other value, including a missing key, gets the
        // screen title.
        if ("1".equals(type)) {
            tv_actionbar_title.setText("Top100 纸笔");
        } else {
            tv_actionbar_title.setText("Top100 屏写");
        }
        FontBookPracticeRankingListFragment fragment = new FontBookPracticeRankingListFragment();
        fragment.setArguments(extras);
        commitFragment(fragment);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        onBackPressed();
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
