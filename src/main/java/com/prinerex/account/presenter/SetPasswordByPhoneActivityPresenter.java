/*
 * Resets a password with an SMS verification code: the new password is encrypted and sent with the
 * phone and code over HTTP, and a result of "0" reports success to the activity; otherwise a toast
 * shows the server message or a generic failure text.
 */
package com.prinerex.account.presenter;

import android.text.TextUtils;

import com.prinerex.account.SetPasswordByPhoneActivity;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.widget.toast.QsToast;

/**
 * 本类用于通过手机验证码重设密码并提交
 */
public class SetPasswordByPhoneActivityPresenter extends FontWriterPresenter<SetPasswordByPhoneActivity> {
    @ThreadPoint(ThreadType.HTTP)
    public void chanagePwd(String phone, String password, String code) {
        L.i(initTag(), "requestRegister.....phone:" + phone);
        getView().loading();
        password = SignUtil.encrypt(password);
        // Arguments go as phone, then code, then the encrypted password.
        BaseModel response = createHttpRequest(UserHttp.class, EncryptionParams.createMarker()).changePwdByVerifyCode(phone, code, password);
        getView().loadingClose();
        // No reply at all gets the generic failure toast; loading has already been closed above.
        if (response == null) {
            QsToast.show("修改失败，请稍候再试");
            return;
        }
        if ("0".equals(response.getResult())) getView().pwdUpdateSuccess();
        else if (!TextUtils.isEmpty(response.getMessage())) QsToast.show(response.getMessage());
        else QsToast.show("修改失败，请稍候再试");
    }
}
