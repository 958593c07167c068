/*
 * Lesson homework list screen. It shows the lesson name as the title and a "submit homework" text
 * action on the right. It hosts OpenClassHomeworkListFragment, which receives this activity's
 * extras. The right action opens OpenClassHomeworkEditActivity with those same extras.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.openclass.fragment.OpenClassHomeworkListFragment;

/**
 * Description：课程作业列表页
 */
public class OpenClassHomeworkListActivity extends BaseABActivity {
    TextView tv_actionbar_title;
    TextView tv_actionbar_right;
    /**
     * Shown as the title; a null value gives an empty title text.
     */
    String mLessonName;

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText(mLessonName);
        tv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_right.setText("交作业");
        OpenClassHomeworkListFragment fragment = new OpenClassHomeworkListFragment();
        // Forwarding all extras gives the fragment the same keys the activity was launched with.
        // The fragment gets no arguments only when the intent carries no extras.
        if (getIntent().getExtras() != null) fragment.setArguments(getIntent().getExtras());
        commitFragment(fragment);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                activityFinish();
                break;
            case R.id.vg_actionbar_right:
                // Passes the unmodified launch extras, so the edit screen sees the same class and
                // lesson keys as this list.
                intent2Activity(OpenClassHomeworkEditActivity.class, getIntent().getExtras());
                break;
        }
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
