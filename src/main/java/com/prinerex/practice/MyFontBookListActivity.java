/*
 * Lists the user's copybooks: initData commits a MyFontBookListFragment that carries the intent
 * extras when there are any. initData sets no title; setActivityTitle writes it later. Any click
 * forwarded to onViewClick goes back.
 */
package com.prinerex.practice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.practice.fragment.MyFontBookListFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

/**
 * Description :我的字帖列表
 */
public class MyFontBookListActivity extends BaseABActivity{

    TextView tv_actionbar_title;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        MyFontBookListFragment fragment = new MyFontBookListFragment();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras are forwarded as they are; with none, the fragment gets no arguments.
            fragment.setArguments(extras);
        }

        commitFragment(fragment);
    }

    @Override
    @ThreadPoint(ThreadType.MAIN)
    public void setActivityTitle(Object msg, int viewId) {
        super.setActivityTitle(msg, viewId);
        tv_actionbar_title.setText(String.valueOf(msg));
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
