/*
 * Logs in with account and password on the HTTP thread type. Opens a loading indicator, sends the
 * account with the password encoded by SignUtil, and passes the returned user id to
 * onLoginSuccess, which makes a second request for the user's info. A refused login shows the
 * register prompt when the result is "-2". Otherwise it shows the server message or a generic
 * failure toast, then closes the loading indicator.
 */
package com.prinerex.account.presenter;

import android.text.TextUtils;

import com.prinerex.account.fragment.LoginByPwdFragment;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelUserLogin;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class LoginByPwdPresenter extends LoginBasePresenter<LoginByPwdFragment> {

    @ThreadPoint(ThreadType.HTTP)
    public void requestLogin(String account, String password) {
        getView().loading("登录中...");
        UserHttp userHttp = createHttpRequest(UserHttp.class, EncryptionParams.createMarker());
        // Only the encoded form of the password is passed to the request.
        ModelUserLogin resp = userHttp.requestLogin(account, SignUtil.encodePassword(password));
        if (isSuccess(resp) && resp.info != null && !TextUtils.isEmpty(resp.info.user_id)) {
            if (TextUtils.isEmpty(resp.info.user_id)) {
                QsToast.show("登录失败");
                onLoginFail();
                return;
            }
            onLoginSuccess(resp.info.user_id);
        } else {
            if (resp != null) {
                // Result "-2" opens the register prompt with the typed account prefilled.
                if ("-2".equals(resp.getResult())) {
                    showRegisterDialog(account);
                } else if (!TextUtils.isEmpty(resp.getMessage())) {
                    showLoginFailDialog(resp.getMessage());
                } else {
                    QsToast.show("登录失败");
                }
            }
            // Runs for every failure, including a null response that shows no message, so the
            // loading indicator always closes.
            onLoginFail();
        }
    }
}
