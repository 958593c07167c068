/*
 * Home screen of the copybook section: initData titles the action bar from a string resource and
 * commits a PracticeMainFragment. Later calls to setActivityTitle replace that title, and a click
 * on the left action bar area goes back.
 */
package com.prinerex.practice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.practice.fragment.PracticeMainFragment;

public class FontBookHomeActivity extends BaseABActivity {

    TextView tv_actionbar_title;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText(R.string.intelligence_font_book);
        commitFragment(new PracticeMainFragment());
    }

    @Override
    public void setActivityTitle(Object msg, int viewId) {
        super.setActivityTitle(msg, viewId);
        // Any message object is shown through String.valueOf, so a null message appears as the
        // text "null".
        tv_actionbar_title.setText(String.valueOf(msg));
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.vg_actionbar_left) {
            onBackPressed();
        }
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
