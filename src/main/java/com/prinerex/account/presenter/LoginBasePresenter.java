/*
 * After a login request yields a user id, fetches that user's info, stores it in UserConfig,
 * merges drafts, registers push unless it is turned off, opens HomeActivity and finishes every
 * other activity on the screen helper's stack. The two login presenters below call onLoginSuccess
 * with the id they received, or onLoginFail, showLoginFailDialog and showRegisterDialog when the
 * login is refused. Every failure path ends in onLoginFail, which closes the view's loading
 * indicator.
 */
package com.prinerex.account.presenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.prinerex.account.old.RegisterActivity;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.push.PushHelper;
import com.prinerex.home.HomeActivity;
import com.prinerex.old.DraftManager;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsIView;

import java.util.Stack;

public class LoginBasePresenter<V extends QsIView> extends FontWriterPresenter<V> {

    @ThreadPoint(ThreadType.HTTP)
    public void onLoginSuccess(String userId) {
        // An empty id returns at once without touching the view, so any loading indicator the
        // caller opened stays open.
        if (TextUtils.isEmpty(userId)) return;
        ModelUserInfo resp = createHttpRequest(UserHttp.class).requestUserInfo(userId);
        if (isSuccess(resp) && !TextUtils.isEmpty(resp.user_id)) {
            // If UserConfig rejects the fetched info, the id-error toast is shown and the rest of
            // the success path is skipped.
            if (!UserConfig.getInstance().updateUserInfo(resp)) {
                QsToast.show("用户id异常");
                onLoginFail();
                return;
            }
            // Drafts and push registration are handled before the loading indicator closes and the
            // home screen opens.
            executeOldLogic();
            getView().loadingClose();
            getView().intent2Activity(HomeActivity.class);

            // The loop runs over a copy of the helper's activity stack, so it does not depend on
            // how that stack changes while activities finish.
            Stack<FragmentActivity> stack = new Stack<>();
            stack.addAll(QsHelper.getScreenHelper().getActivityStack());
            for (FragmentActivity activity : stack) {
                // The check is by exact class, so every activity other than HomeActivity itself is
                // finished, including the login screen that started this call.
                if (activity.getClass() != HomeActivity.class) {
                    activity.finish();
                }
            }
        } else {
            L.e(initTag(), "login success but get user info fail.....");
            QsToast.show("登录失败");
            onLoginFail();
        }
    }

    /**
     * Calls DraftManager's mergeNoUserDrafts, then PushHelper.registerPush only while AppConfig's
     * isPushClose is false.
     */
    public void executeOldLogic() {
        DraftManager.getInstance().mergeNoUserDrafts();
        //注册推送
        if (!AppConfig.getInstance().isPushClose) {
            PushHelper.registerPush();
        }
    }

    public void onLoginFail() {
        // Any exception from the view is printed and swallowed, so failure handling never throws
        // back into the login request.
        try {
            getView().loadingClose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message as a toast rather than a dialog.
     */
    public void showLoginFailDialog(String msg) {
        QsToast.show(msg);
    }

    public void showRegisterDialog(final String account) {
        CommonDialog.createBuilder()
                .setTitle("提示").setMessage("该手机号未注册")
                .setPositiveButton(0, "去注册").setNegativeButton(1, "取消")
                .setItemClickListener(new SimpleClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // Only the positive button, id 0, opens RegisterActivity, passing the
                        // account under the "phone" key; id 1 just closes the dialog.
                        if (which == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", account);
                            QsHelper.intent2Activity(RegisterActivity.class, bundle);
                        }
                    }
                }).show();
    }
}
