/*
 * Screen with one checkbox bound to the inverse of AppConfig.isPushClose, so the box starts
 * checked when push is not closed. Each toggle writes the flag, commits the config, and registers
 * or unregisters push through PushHelper. The action bar's back area finishes the activity.
 */
package com.prinerex.function.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.push.PushHelper;

/**
 * 推送设置: turns push messages on or off. The choice is saved in AppConfig.isPushClose, which
 * push setup and login read again at the next start.
 */
public class SettingsPushActivity extends BaseABActivity implements View.OnClickListener {

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_settings_push;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText("推送设置");
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        CheckBox pushSwitch = (CheckBox) findViewById(R.id.cb_settings_push);
        // The state is set before the listener is attached, so loading the saved choice triggers
        // no register or unregister call.
        pushSwitch.setChecked(!AppConfig.getInstance().isPushClose);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored inverted: a checked box means isPushClose is false.
                AppConfig.getInstance().isPushClose = !isChecked;
                // Committed before the PushHelper call, so the saved choice stands even if that
                // call fails.
                AppConfig.getInstance().commit();
                if (isChecked) {
                    PushHelper.registerPush();
                } else {
                    PushHelper.unRegisterPush();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back area is given this listener, so every other id falls through without
        // effect.
        if (v.getId() == R.id.vg_actionbar_left) finish();
    }
}
