/*
 * Shows a history book list fragment under a common action bar and passes the bar's clicks and
 * touches on to that fragment. initData uses the view fields, so HistoryBookListViewBinder must
 * fill them first. The binder's click listener calls onViewClick. That method and the bar's touch
 * listener both call the fragment that initData creates.
 */
package com.prinerex.history;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.history.fragment.HistoryBookListFragment;

public class HistoryBookListActivity extends BaseABActivity {

    TextView tv_actionbar_right;
    View view_bottom_line;
    RelativeLayout action_bar;
    TextView head_name_text;

    /**
     * Created in initData. onViewClick and the action bar touch listener both call into it, so
     * neither may run before initData.
     */
    HistoryBookListFragment mFragment;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void onViewClick(View v) {
        // Views are told apart by id: the left area closes the screen, the right icon does
        // nothing, and the right text clears all history through the fragment.
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                finish();
                break;
            case R.id.iv_actionbar_right:
                break;
            case R.id.tv_actionbar_right:
                mFragment.clearAllHistory();
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The right text is hidden by default in this shared action bar layout, so it is shown
        // here and labelled before it can be clicked.
        head_name_text.setText("最近练习");
        tv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_right.setText("清空");
        view_bottom_line.setVisibility(View.GONE);
        mFragment = new HistoryBookListFragment();
        commitFragment(mFragment);

        // Any touch that reaches the bar closes the fragment's open items. Returning false leaves
        // the touch unconsumed, so the bar's normal handling still runs.
        action_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mFragment.closeAllItem();
                return false;
            }
        });
    }
}
