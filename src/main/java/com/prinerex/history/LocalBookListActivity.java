/*
 * Shows a local book list fragment under a common action bar whose back area closes the screen.
 * LocalBookListViewBinder fills the view fields first. initData then titles the bar, hides its
 * bottom line, commits the fragment and makes touches on the bar close the fragment's open items.
 */
package com.prinerex.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.history.fragment.LocalBookListFragment;

public class LocalBookListActivity extends BaseABActivity {

    View view_bottom_line;
    RelativeLayout action_bar;
    TextView head_name_text;

    /**
     * Created in initData and used only by the bar's touch listener.
     */
    LocalBookListFragment mFragment;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void onViewClick(View v) {
        // Dispatches on the clicked view's id. The left area finishes the activity and the right
        // icon does nothing.
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                finish();
                break;
            case R.id.iv_actionbar_right:
                break;
        }
    }

    /**
     * The lint warning is suppressed because the touch listener below is set on the bar without a
     * matching performClick call.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        head_name_text.setText("本地字帖");
        view_bottom_line.setVisibility(View.GONE);
        mFragment = new LocalBookListFragment();
        commitFragment(mFragment);

        // Each touch that reaches the bar closes every open item in the fragment. Returning false
        // lets the bar's own handling go on.
        action_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mFragment.closeAllItem();
                return false;
            }
        });
    }

}
