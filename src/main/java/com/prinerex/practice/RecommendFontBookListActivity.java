/*
 * Shows the copybooks of one group: initData titles the action bar with the group name from the
 * extras and commits a FontBookListFragment that carries those extras. Any click forwarded here
 * goes back.
 */
package com.prinerex.practice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.practice.fragment.FontBookListFragment;

/**
 * Description :字帖分组列表
 */
public class RecommendFontBookListActivity extends BaseABActivity {

    TextView tv_actionbar_title;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        FontBookListFragment fragment = new FontBookListFragment();
        if (extras != null) {
            // Bundle.getString with a default returns "字帖" when the key is absent or maps to null.
            String title = extras.getString("bundle_key_font_book_group_name", "字帖");
            tv_actionbar_title.setText(title);
            fragment.setArguments(extras);
        }
        // The fragment is committed even without extras; in that case it has no arguments and the
        // title is left untouched.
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
