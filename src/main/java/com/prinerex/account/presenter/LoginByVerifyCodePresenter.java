/*
 * Logs in with a phone number and verification code: opens a loading indicator, sends both in an
 * encrypted request and passes the returned user id to onLoginSuccess. On refusal it shows the
 * server message, or a generic failure toast when the message is empty, and then closes the
 * loading indicator. Unlike the password login, it sends the code unencoded and has no
 * unregistered-account branch.
 */
package com.prinerex.account.presenter;

import android.text.TextUtils;

import com.prinerex.account.LoginByVerifyCodeActivity;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelUserLogin;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class LoginByVerifyCodePresenter extends LoginBasePresenter<LoginByVerifyCodeActivity> {

    @ThreadPoint(ThreadType.HTTP)
    public void requestLoginByVerifyCode(String phone, String code) {
        getView().loading("登录中...");
        UserHttp userHttp = createHttpRequest(UserHttp.class, EncryptionParams.createMarker());
        ModelUserLogin resp = userHttp.loginByVerifyCode(phone, code);
        if (isSuccess(resp) && resp.info != null && !TextUtils.isEmpty(resp.info.user_id)) {
            if (TextUtils.isEmpty(resp.info.user_id)) {
                QsToast.show("登录失败");
                onLoginFail();
                return;
            }
            // onLoginSuccess runs on the same thread and makes the user-info request itself.
            onLoginSuccess(resp.info.user_id);
        } else {
            if (resp != null) {
                if (!TextUtils.isEmpty(resp.getMessage())) {
                    showLoginFailDialog(resp.getMessage());
                } else {
                    QsToast.show("登录失败");
                }
            }
            // Also reached when resp is null, in which case no message is shown but loading still
            // closes.
            onLoginFail();
        }
    }
}
