/*
 * Hosts a PracticeBookFragment under the common action bar. initData sets no title, so
 * setActivityTitle supplies it, and a click on the left action bar area goes back.
 */
package com.prinerex.practice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.practice.fragment.PracticeBookFragment;

public class PracticeBookActivity extends BaseABActivity {
    TextView tv_actionbar_title;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        commitFragment(new PracticeBookFragment());
    }

    @Override
    public void setActivityTitle(Object msg, int viewId) {
        super.setActivityTitle(msg, viewId);
        // String.valueOf accepts any object; a null message appears as "null".
        tv_actionbar_title.setText(String.valueOf(msg));
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Only the left action bar area leads back; other ids stop after the base handler.
        if (v.getId() == R.id.vg_actionbar_left) {
            onBackPressed();
        }
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
