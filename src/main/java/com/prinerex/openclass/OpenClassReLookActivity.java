/*
 * Replay lesson list screen. It titles the actionbar with mLessonName and hosts
 * OpenClassReLookListFragment with the activity's launch extras.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.openclass.fragment.OpenClassReLookListFragment;

/**
 * @description: [公开课] 公开课重新试看
 */
public class OpenClassReLookActivity extends BaseABActivity {
    String mLessonName;
    TextView tv_actionbar_title;

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText(mLessonName);
        OpenClassReLookListFragment fragment = new OpenClassReLookListFragment();
        if (getIntent().getExtras() != null) fragment.setArguments(getIntent().getExtras());
        commitFragment(fragment);
    }

    /**
     * Ignores the view id, so any click routed here finishes the activity.
     */
    @Override
    public void onViewClick(View v) {
        activityFinish();
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
