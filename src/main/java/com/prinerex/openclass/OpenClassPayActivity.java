/*
 * Payment screen. It titles the actionbar "支付" (pay) and hosts OpenClassPayFragment, which
 * receives this activity's launch extras.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.openclass.fragment.OpenClassPayFragment;

/**
 * @description: [公开课] 公开课支付 类描述
 */
public class OpenClassPayActivity extends BaseABActivity {
    TextView tv_actionbar_title;

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText("支付");
        OpenClassPayFragment payFragment = new OpenClassPayFragment();
        if (getIntent().getExtras() != null) payFragment.setArguments(getIntent().getExtras());
        commitFragment(payFragment);
    }

    @Override
    public void onViewClick(View v) {
        // Only the back container is handled. Other ids routed here do nothing.
        if (v.getId() == R.id.vg_actionbar_left) {
            finish();
        }
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
