/*
 * Changes a password given the old one: both passwords are encrypted and sent over HTTP, and a
 * result of "0" tells the activity the update succeeded; otherwise a toast shows the server
 * message or a generic failure text.
 */
package com.prinerex.account.presenter;

import android.text.TextUtils;

import com.prinerex.account.SetPasswordByOldPwdActivity;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class SetPasswordByOldPwdActivityPresenter extends FontWriterPresenter<SetPasswordByOldPwdActivity> {
    //通过原有的密码修改密码。

    @ThreadPoint(ThreadType.HTTP)
    public void requestRegister(String account, String passwordOd, String pwdNew) {
        getView().loading();

        //sign 加密
        pwdNew = SignUtil.encrypt(pwdNew);
        passwordOd = SignUtil.encrypt(passwordOd);
        // The call takes the new password before the old one.
        BaseModel response = createHttpRequest(UserHttp.class, EncryptionParams.createMarker()).changePasswordByOldpwd(account, pwdNew,
                passwordOd);
        // Loading closes before the result is examined, so it ends on success and failure alike.
        getView().loadingClose();
        if (response == null) {
            QsToast.show("修改失败，请稍候再试");
        } else {
            if ("0".equals(response.getResult())) getView().pwdUpdateSuccess();
            else if (!TextUtils.isEmpty(response.getMessage())) QsToast.show(response.getMessage());
            else QsToast.show("修改失败，请稍候再试");
        }

    }

}
