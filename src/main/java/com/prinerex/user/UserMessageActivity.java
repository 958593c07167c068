/*
 * Hosts a single MessageFragment, passed to the base class's commitFragment after the base
 * initData has run; there is no other logic.
 */
package com.prinerex.user;

import android.os.Bundle;

import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.user.fragment.MessageFragment;

/**
 * 消息: notices and messages in two tabs.
 */
public class UserMessageActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        commitFragment(new MessageFragment());
    }
}
