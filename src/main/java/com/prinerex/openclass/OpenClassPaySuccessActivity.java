/*
 * Payment-success screen. It logs the class id, class name and type extras, picks the title from
 * mType, and hosts OpenClassPaySuccessFragment with the launch extras.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.openclass.fragment.OpenClassPaySuccessFragment;
import com.garletix.qsbase.common.log.L;

/**
 * @description: [公开课] 公开课支付成功页面
 */
public class OpenClassPaySuccessActivity extends BaseABActivity {
    TextView tv_actionbar_title;
    String mClassId;
    String mClassName;
    /**
     * "1" selects the fixed "支付成功" (payment successful) title. Any other value, including null,
     * shows mClassName instead.
     */
    String mType;

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        L.e(initTag(), "mClassId=" + mClassId + "     mClassName=" + mClassName + "   mType=" + mType);
        // The constant comes first, so a null mType takes the else branch instead of throwing.
        if ("1".equals(mType)) {
            tv_actionbar_title.setText("支付成功");
        } else {
            tv_actionbar_title.setText(mClassName);
        }
        OpenClassPaySuccessFragment openClassPaySuccessFragment = new OpenClassPaySuccessFragment();
        // The fragment receives every launch extra, so it can read the same class id and type.
        if (getIntent().getExtras() != null) openClassPaySuccessFragment.setArguments(getIntent().getExtras());
        commitFragment(openClassPaySuccessFragment);
    }

    @Override
    public void onViewClick(View v) {
        // Only the back container finishes the screen; other ids are ignored.
        if (v.getId() == R.id.vg_actionbar_left) {
            finish();
        }
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
