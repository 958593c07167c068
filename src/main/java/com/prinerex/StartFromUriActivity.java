package com.prinerex;

import android.content.Intent;
import android.os.Bundle;

import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.old.WelcomeActivity;
import com.garletix.qsbase.common.utils.QsHelper;

/**
 * Desc:Activity 作为其他app跳转入口时的中转activity
 */
public class StartFromUriActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // If activities are already open, this relay just closes and the existing task shows.
        // Otherwise it starts a fresh launch through WelcomeActivity, handing on the link.
        if (QsHelper.getScreenHelper().getActivityStack().size() > 1)
            finish();
        else {
            startActivity(new Intent(StartFromUriActivity.this, WelcomeActivity.class).setData(getIntent().getData()));
            finish();
        }
    }

}
