/*
 * Shows a drafts list fragment under a common action bar whose back area closes the screen.
 * initData uses the view fields filled by LocalBookDraftsListViewBinder. It creates the fragment
 * and attaches it, then sets a touch listener on the bar that closes the fragment's open items.
 */
package com.prinerex.history;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.history.fragment.LocalBookDraftsListFragment;

public class LocalBookDraftsListActivity extends BaseABActivity {

    View view_bottom_line;
    RelativeLayout action_bar;
    TextView head_name_text;

    /**
     * Set in initData. The bar's touch listener calls it, so it must exist before touches arrive.
     */
    LocalBookDraftsListFragment mFragment;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void onViewClick(View v) {
        // Only the left area acts, by closing the screen. A click on the right icon falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                finish();
                break;
            case R.id.iv_actionbar_right:
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The superclass runs first. After that the title is set, the bottom line is removed and
        // the fragment is committed.
        super.initData(savedInstanceState);
        head_name_text.setText("草稿箱");
        view_bottom_line.setVisibility(View.GONE);
        mFragment = new LocalBookDraftsListFragment();
        commitFragment(mFragment);

        // Returning false after closing the open items leaves the touch unconsumed, so the bar
        // still handles it normally.
        action_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mFragment.closeAllItem();
                return false;
            }
        });
    }

}
