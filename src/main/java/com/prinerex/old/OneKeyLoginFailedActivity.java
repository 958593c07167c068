/*
 * Screen shown after a one-key login fails, offering either to switch account or to try again.
 * Each button uploads its analytics event, posts an AccountSwitchEvent carrying true for retry and
 * false for switching, then closes the screen.
 */
package com.prinerex.old;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.utils.EventUploadUtils;
import com.garletix.qsbase.common.utils.QsHelper;

public class OneKeyLoginFailedActivity extends BaseActivity {
    TextView tv_message;

    @Override
    public int layoutId() {
        return R.layout.activity_onekeylogin_failed;
    }

    @Override
    public boolean isTransparentNavigationBar() {
        return true;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public boolean isBlackIconStatusBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void onViewClick(View v) {
        // Clicks on any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.一键登录_失败_更换账号);
                QsHelper.eventPost(new UserEvent.AccountSwitchEvent(false));
                finish();
                break;
            case R.id.tv_try_again:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.一键登录_失败_重试);
                QsHelper.eventPost(new UserEvent.AccountSwitchEvent(true));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as switching account: it posts false like cancel, but it uploads no event.
        QsHelper.eventPost(new UserEvent.AccountSwitchEvent(false));
        finish();
    }
}
