/*
 * Registers a phone number with an encrypted password over HTTP, then uses the returned user id to
 * create that user's storage folder, fetch and store the user info, register push unless it is
 * turned off, open the home screen and finish the other activities. The loading indicator opens at
 * the start and closes on each failing branch and before leaving for home, but only while the view
 * is still attached.
 */
package com.prinerex.account.presenter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.prinerex.StoragePaths;
import com.prinerex.account.RegisterSetPasswordActivity;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelSetPassword;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.push.PushHelper;
import com.prinerex.home.HomeActivity;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.Stack;

/**
 * 本类用于注册验证码完成后设置密码提交：
 */
public class RegisterSetPasswordPresenter extends FontWriterPresenter<RegisterSetPasswordActivity> {

    @ThreadPoint(ThreadType.HTTP)
    public void requestRegister(String phone, String password) {
        L.i(initTag(), "requestRegister.....phone:" + phone);
        getView().loading();
        password = SignUtil.encrypt(password);

        ModelSetPassword response = createHttpRequest(UserHttp.class, EncryptionParams.createMarker()).requestRegister(phone, password);
        // Continues only when the reply succeeded, carries info and is reported OK; otherwise it
        // stops here and shows the server's message if there is a reply.
        if (isSuccess(response) && response.info != null && response.isResponseOk()) {
            parseData(response);
        } else {
            // The request runs on the HTTP thread, so the view may already be detached when it
            // returns.
            if (!isViewDetach()) getView().loadingClose();
            if (response != null) QsToast.show(response.getMessage());
        }
    }

    /**
     * 解析服务器返回数据
     */
    private void parseData(ModelSetPassword response) {
        String user_id = response.info.user_id;
        //如果user_id为空，异常情况处理
        if (TextUtils.isEmpty(user_id)) {
            if (!isViewDetach()) getView().loadingClose();
            QsToast.show("数据错误");
            return;
        }

        //创建当前用户SD卡存放文件的根目录文件夹
        File file = new File(StoragePaths.ROOT_DIR + ".user_id" + user_id);
        // The folder name is the storage root plus ".user_id" and the id; mkdirs also creates any
        // missing parent folders.
        if (!file.exists()) file.mkdirs();

        //拿用户信息
        ModelUserInfo info = createHttpRequest(UserHttp.class).requestUserInfo(user_id);
        if (isSuccess(info) && !TextUtils.isEmpty(info.user_id)) {

            //更新用户信息，返回false 说明user_id异常
            if (!UserConfig.getInstance().updateUserInfo(info)) {
                // A false return from updateUserInfo is treated as a bad user id, so there is no
                // push registration and no navigation.
                QsToast.show("用户id异常");
                if (!isViewDetach()) getView().loadingClose();
                return;
            }
            executeOldLogic();
            if (!isViewDetach()) getView().loadingClose();

            //跳转首页
            QsHelper.intent2Activity(HomeActivity.class);
            //结束整个项目activity，但是除了首页之外。
            Stack stack = new Stack<>();
            // Finishes activities from a copy of the helper's activity stack, so the loop does not
            // walk a collection that finishing may change.
            stack.addAll(QsHelper.getScreenHelper().getActivityStack());
            for (FragmentActivity admin : (Stack<FragmentActivity>) stack) {
                if (admin.getClass() != HomeActivity.class)     //如果不是首页，finish。
                    admin.finish();
            }

        } else {
            // The user info could not be fetched, so loading is closed and the user stays on this
            // screen.
            L.e(initTag(), "login success but get user info fail.....");
            if (!isViewDetach()) getView().loadingClose();
        }
    }

    /**
     * 更新用户信息后的执行逻辑，未关闭推送时注册推送
     */
    private void executeOldLogic() {
        if (!AppConfig.getInstance().isPushClose) PushHelper.registerPush();
    }
}
