/*
 * Hosts UserMainFragment full screen and passes the intent extras on as its arguments, for example
 * the "bundle_key_user_id" that list items send. It asks for a transparent status bar with dark
 * icons.
 */
package com.prinerex.user;

import android.os.Bundle;

import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.user.fragment.UserMainFragment;

/**
 * 个人主页
 */

public class UserHomeActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        UserMainFragment userMainFragment = new UserMainFragment();
        // Without extras, the fragment is committed with no arguments.
        if (getIntent().getExtras() != null) {
            userMainFragment.setArguments(getIntent().getExtras());
        }
        commitFragment(userMainFragment);
    }

    @Override
    public boolean isBlackIconStatusBar() {
        return true;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }
}
