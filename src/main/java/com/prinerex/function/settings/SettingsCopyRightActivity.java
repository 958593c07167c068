/*
 * Shows the service agreement by reusing the About screen's layout. The action bar title is
 * replaced, the content text is built from three string resources joined in order, and the tail
 * text is made visible with the company line. Only the back area is wired to onClick, which
 * finishes the activity.
 */
package com.prinerex.function.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;

/**
 * 服务协议
 */
public class SettingsCopyRightActivity extends BaseABActivity implements View.OnClickListener {

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_settings_about;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.tv_actionbar_title);
        tv.setText(R.string.str_settingsCopyRightActivity_handwriting_service);
        TextView textView = (TextView) findViewById(R.id.text_settings_about_content);
        // getString returns plain strings, so joining them drops any styling the resources carry.
        // No movement method is set, unlike the About screen, so links in this text do not respond
        // to taps.
        textView.setText(getString(R.string.user_agreement_1) +
                getString(R.string.user_agreement_2) +
                getString(R.string.str_settingsCopyRightActivity_content_over));
        TextView tailContent = (TextView) findViewById(R.id.text_settings_about_tail);
        tailContent.setVisibility(View.VISIBLE);
        tailContent.setText(R.string.str_settingsCopyRightActivity_company);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vg_actionbar_left) finish();
    }
}
