/*
 * Open-class list screen. It sets a fixed title and hosts OpenClassListMineFragment, which is
 * given no arguments.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.openclass.fragment.OpenClassListMineFragment;

/**
 * @description: [公开课] 公开课活动
 */
public class OpenClassListActivity extends BaseABActivity {
    TextView tv_actionbar_title;

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText("公开课");
        commitFragment(new OpenClassListMineFragment());
    }

    /**
     * Ignores the view id, so any click routed here finishes the activity, not just the back
     * container.
     */
    @Override
    public void onViewClick(View v) {
        activityFinish();
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
