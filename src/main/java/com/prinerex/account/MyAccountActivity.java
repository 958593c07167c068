/*
 * Shows the account screen: sets the action-bar title and commits a new RechargeGoodsListFragment
 * as its content. Only the left action-bar group reacts to clicks, and it closes the activity.
 */
package com.prinerex.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.account.fragment.RechargeGoodsListFragment;
import com.prinerex.common.base.activity.BaseABActivity;

public class MyAccountActivity extends BaseABActivity {
    TextView tv_actionbar_title;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText(R.string.my_account);
        // A fresh fragment instance is committed every time initData runs.
        commitFragment(new RechargeGoodsListFragment());
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.vg_actionbar_left:
                activityFinish();
                break;
        }
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
