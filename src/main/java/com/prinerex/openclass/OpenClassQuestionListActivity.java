/*
 * Lesson question list screen. The title is the lesson name and the right action is labelled "提问"
 * (ask). It hosts OpenClassQuestionListFragment with the launch extras and keeps a reference to
 * it, so the right action can be handled by the fragment.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.openclass.fragment.OpenClassQuestionListFragment;

/**
 * Description：提问页面
 */
public class OpenClassQuestionListActivity extends BaseABActivity {
    String mLessonName;
    String mLessonId;
    String mClassId;

    TextView tv_actionbar_title;
    TextView tv_actionbar_right;

    /**
     * Held so onViewClick can call doAsk. It is only set in initData, so it stays null until that
     * has run.
     */
    private OpenClassQuestionListFragment mFragment;

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_right.setText("提问");
        tv_actionbar_title.setText(mLessonName);
        mFragment = new OpenClassQuestionListFragment();
        if (getIntent().getExtras() != null) mFragment.setArguments(getIntent().getExtras());
        commitFragment(mFragment);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                finish();
                break;
            case R.id.vg_actionbar_right:
                // The ask action lives in the fragment, which has the lesson and class extras as
                // its arguments.
                mFragment.doAsk();
                break;
        }
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
