/*
 * Shows the About screen: a common action bar whose back area closes the activity, plus a content
 * text and a tail text. Both texts use LinkMovementMethod, so link spans in their string resources
 * respond to taps. initData runs the base setup before initViews looks up the views.
 */
package com.prinerex.function.settings;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;

/**
 * 关于
 */
public class SettingsAboutActivity extends BaseABActivity implements View.OnClickListener {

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
        tv.setText(R.string.str_about_title_founder);

        TextView content = (TextView) findViewById(R.id.text_settings_about_content);
        content.setText(R.string.about_us);
        content.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tail = (TextView) findViewById(R.id.text_settings_about_tail);
        tail.setVisibility(View.VISIBLE);
        // The tail is forced visible and left-aligned here, whatever the shared layout declares
        // for it.
        tail.setGravity(Gravity.LEFT);
        tail.setMovementMethod(LinkMovementMethod.getInstance());
        tail.setText(R.string.aboutus_tail);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so clicks with any other id are
        // ignored.
        if (v.getId() == R.id.vg_actionbar_left) finish();
    }
}
