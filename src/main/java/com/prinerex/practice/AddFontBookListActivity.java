/*
 * Shows the add-copybook screen: initData sets the action bar title to a fixed string and commits
 * an AddFontBookListFragment, and any click that reaches onViewClick goes back.
 */
package com.prinerex.practice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.practice.fragment.AddFontBookListFragment;

/**
 * Description :添加字帖
 */
public class AddFontBookListActivity extends BaseABActivity {
    /**
     * Assigned by AddFontBookListActivityViewBinder; initData calls setText on it, so it relies on
     * that binding having run first.
     */
    TextView tv_actionbar_title;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText("添加字帖");
        commitFragment(new AddFontBookListFragment());
    }

    @Override
    public void onViewClick(View v) {
        onBackPressed();
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
