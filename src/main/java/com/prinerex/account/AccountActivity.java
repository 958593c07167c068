/*
 * Hosts the login screen. initData turns the action bar's right text into a red register link,
 * sets the login title and commits the password-login fragment. Clicking the right text opens the
 * registration screen for a result and uploads a registration event. The left action-bar group
 * closes the activity.
 */
package com.prinerex.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.account.fragment.LoginByPwdFragment;
import com.prinerex.account.old.RegisterActivity;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.EventUploadUtils;

/**
 * des: 登录注册页
 */
public class AccountActivity extends BaseABActivity {

    TextView tv_actionbar_right;
    TextView tv_actionbar_title;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_right.setVisibility(View.VISIBLE);

        tv_actionbar_right.setText(getString(R.string.register));
        tv_actionbar_right.setTextColor(getResources().getColor(R.color.font_red));
        tv_actionbar_title.setText(getString(R.string.login));
        // Forwards the launching intent's extras to the fragment factory; they are null when the
        // caller attached none.
        commitFragment(LoginByPwdFragment.getInstance(getIntent().getExtras()));

    }


    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_actionbar_right:
                intent2Activity(RegisterActivity.class, 118);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.注册);
                break;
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
