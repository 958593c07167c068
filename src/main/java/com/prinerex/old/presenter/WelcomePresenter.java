/*
 * Runs the welcome screen's launch work and its login flows. On launch, executeFistLogic runs on a
 * worker pool thread: a first-install migration, a view update, then two launch-time HTTP
 * requests. Third-party login starts in the request*Login methods, which check the app and
 * network, show loading and start ShareSDK auth. thirdLoginListener turns the auth result into a
 * type code and calls requestThirdLogin, which passes the server's user id on to onLoginSuccess.
 * onLoginSuccess then fetches and stores the user info and sends the view home; the one-key path
 * reaches the view through requestOneKeyLogin. Flags on the AppConfig singleton are changed and
 * committed as they go, and the http field is shared by the launch-time requests.
 */
package com.prinerex.old.presenter;

import android.app.AlertDialog;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.prinerex.AppConfig2;
import com.prinerex.R;
import com.prinerex.bean.WeChatExtra;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.HomeHttp;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelIsSupport3DTouch;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.http.model.resp.ModelUserLogin;
import com.prinerex.common.http.model.resp.ModelUserOneKeyLogin;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.push.PushHelper;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FollowBookGroupUtils;
import com.prinerex.common.utils.InkPointHelper;
import com.prinerex.old.DraftManager;
import com.prinerex.old.WelcomeActivity;
import com.prinerex.util.CommonUtils;
import com.prinerex.util.InitUtil;
import com.google.gson.Gson;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.HashMap;

public class WelcomePresenter extends FontWriterPresenter<WelcomeActivity> {

    /**
     * Created on first use by uploadClientInfoIfNeed or checkIsSupport3DTouch, whichever runs
     * first, then reused by the other.
     */
    private HomeHttp http;

    public void executeFistLogic(final long loginState) {
        QsHelper.getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                // The flag is set and committed before readOldUserInfo runs, so later launches
                // skip the migration even if it fails partway.
                if (!AppConfig.getInstance().isNotFirstInstall) {
                    AppConfig.getInstance().isNotFirstInstall = true;
                    AppConfig.getInstance().commit();
                    readOldUserInfo();
                }

                // The view may have detached while this ran on the worker thread, so it is only
                // updated if still attached; loginState is passed through unchanged.
                if (!isViewDetach()) getView().updateViewByLoginState(loginState);

                InitUtil.init();
                uploadClientInfoIfNeed();
                checkIsSupport3DTouch();
                // Ink point info is refreshed only for a logged-in user, and only after
                // InitUtil.init and the two requests have been started.
                if (UserConfig.getInstance().isLogin()) {
                    InkPointHelper.getInstance().refreshInkPointInfo();
                }
            }
        });
    }

    @ThreadPoint(ThreadType.HTTP) private void uploadClientInfoIfNeed() {
        // The response is not inspected, and the flag is set right after the call, so the upload
        // is attempted once per install unless the call throws first.
        if (!AppConfig.getInstance().isNotUploadDeviceInfo) {
            if (http == null) {
                http = createHttpRequest(HomeHttp.class);
            }
            // An empty BaseModelReq is sent as the request body.
            BaseModelReq baseModelReq = new BaseModelReq();
            http.uploadAppInstall(baseModelReq);

            AppConfig.getInstance().isNotUploadDeviceInfo = true;
            AppConfig.getInstance().commit();
        }
    }

    @ThreadPoint(ThreadType.HTTP) private void checkIsSupport3DTouch() {
        if (http == null) {
            http = createHttpRequest(HomeHttp.class);
        }
        ModelIsSupport3DTouch model = http.checkIsSupport3DTouch();
        // Writes and commits only when a successful answer differs from the stored value; a failed
        // response leaves the stored flag unchanged.
        if (isSuccess(model) && AppConfig.getInstance().isSupport3DTouch != model.is_support) {
            AppConfig.getInstance().isSupport3DTouch = model.is_support;
            AppConfig.getInstance().commit();
        }
    }

    /**
     * Any exception, from the request or from parsing, is reported to the view as
     * afterOneKeyLogin(null), so the view must treat null as failure.
     */
    @ThreadPoint(ThreadType.WORK) public void requestOneKeyLogin(final String appId, final String accessToken) {
        try {
            UserHttp userHttp = createHttpRequest(UserHttp.class, EncryptionParams.createMarker());
            // The elapsed time in milliseconds around the request is logged for timing.
            long httpStart = System.currentTimeMillis();
            ModelUserOneKeyLogin model = userHttp.loginByOneKeyLoginInfo(appId, accessToken);
            L.e(initTag(), "一键登录接口耗时：" + (System.currentTimeMillis() - httpStart));
            getView().afterOneKeyLogin(model);
        } catch (Exception e) {
            e.printStackTrace();
            getView().afterOneKeyLogin(null);
        }
    }

    /**
     * Copies the last news ids kept by the old config into UserConfig.
     */
    private void readOldUserInfo() {
        // Runs only for an account already logged in when the first-install migration happens.
        if (UserConfig.getInstance().isLogin()) {
            String accountId = UserConfig.getInstance().getUserId();
            String accountName = UserConfig.getInstance().accountName;
            // If the parsed id is not positive, nothing is copied, but the values are still logged
            // and follows are still synced.
            int accountIdNumber = DisplayUtils.parseInt(accountId);
            if (accountIdNumber > 0) {
                // Each max id is looked up by the numeric id and the account name, and stored as a
                // string through String.valueOf; the commit saves all three together.
                UserConfig.getInstance().lastCopyNewsId = String.valueOf(AppConfig2.getInstance().getCopyIdMax(accountIdNumber, accountName));
                UserConfig.getInstance().lastFriendNewsId = String.valueOf(AppConfig2.getInstance().getFansIdMax(accountIdNumber, accountName));
                UserConfig.getInstance().lastMessageNewsId = String.valueOf(AppConfig2.getInstance().getMsgIdMax(accountIdNumber, accountName));
                UserConfig.getInstance().commit();
            }
            L.i(initTag(), "executeFistLogic......" +
                    "\n  accountId:" + accountId
                    + "\n  lastCopyNewsId:" + UserConfig.getInstance().lastCopyNewsId
                    + "\n  lastFriendNewsId:" + UserConfig.getInstance().lastFriendNewsId
                    + "\n  lastMessageNewsId:" + UserConfig.getInstance().lastMessageNewsId);

            FollowBookGroupUtils.syncFollowsFromPrefs();
        }
    }

    public void requestWBLogin() {
        if (!isNetworkAvailable()) {
            QsToast.show(R.string.network_bad);
            return;
        }
        if (!isViewDetach()) getView().loading("登录中...", false);

        // removeAccount(true) clears any cached Weibo authorization, so showUser(null) goes
        // through login again; the result arrives in thirdLoginListener.
        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (plat == null) return;
        plat.removeAccount(true);
        plat.setPlatformActionListener(thirdLoginListener);
        plat.showUser(null);
    }

    public void requestWeChatLogin() {
        // The install check comes before the network check, so a missing WeChat app is reported
        // with a dialog even when offline.
        if (!CommonUtils.isPackageInstalled("com.tencent.mm")) {
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.str_old_tip)
                    .setMessage(R.string.str_old_cannot_use_weixin)
                    .setPositiveButton(R.string.str_old_ok, null)
                    .create();
            alertDialog.show();
            return;
        }

        if (!isNetworkAvailable()) {
            QsToast.show(R.string.network_bad);
            return;
        }
        if (!isViewDetach()) getView().loading("登录中...", false);

        // Auth results for WeChat go to the same thirdLoginListener, which also reads the unionid
        // from the platform's stored data.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat == null) return;
        wechat.setPlatformActionListener(thirdLoginListener);
        wechat.SSOSetting(true);
        ShareSDK.removeCookieOnAuthorize(true);
        wechat.authorize();
    }

    public void requestQQLogin() {
        // QQ login is done through the QZone platform; the listener maps both QQ.NAME and
        // QZone.NAME to type "1".
        if (!CommonUtils.isPackageInstalled("com.tencent.mobileqq")) {
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.str_old_tip)
                    .setMessage(R.string.str_old_cannot_use_qq)
                    .setPositiveButton(R.string.str_old_ok, null)
                    .create();
            alertDialog.show();
            return;
        }

        if (!isNetworkAvailable()) {
            QsToast.show(R.string.network_bad);
            return;
        }
        if (!isViewDetach()) getView().loading("登录中...", false);

        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        if (qzone == null) return;
        qzone.setPlatformActionListener(thirdLoginListener);
        qzone.SSOSetting(false);
        ShareSDK.removeCookieOnAuthorize(true);
        qzone.authorize();
    }

    /**
     * Shared by the Weibo, WeChat and QQ flows; every outcome either closes the loading view or
     * hands off to requestThirdLogin.
     */
    private PlatformActionListener thirdLoginListener = new PlatformActionListener() {
        @Override public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            String userId = platform.getDb().getUserId();
            String userName = platform.getDb().getUserName();
            String userIcon = platform.getDb().getUserIcon();

            // An empty user id after authorization means no account was obtained, so loading is
            // closed and the flow ends here.
            if (TextUtils.isEmpty(userId)) {
                if (!isViewDetach()) getView().loadingClose();
                QsToast.show("登录失败");
                return;
            }

            // third-party type sent to the server: 0 Weibo, 1 QQ, 2 WeChat
            String type = null;
            String platformName = platform.getName();
            String unionId = null;
            // Only WeChat sends a unionId; it is parsed from the platform's exported JSON into
            // WeChatExtra. Weibo and QQ send null.
            if (Wechat.NAME.equals(platformName)) {
                type = "2";
                String dbDataStr = platform.getDb().exportData();
                WeChatExtra weChatExtra = new Gson().fromJson(dbDataStr, WeChatExtra.class);
                unionId = weChatExtra.unionid;
            } else if (SinaWeibo.NAME.equals(platformName)) {
                type = "0";
            } else if (QQ.NAME.equals(platformName) || QZone.NAME.equals(platformName)) {
                type = "1";
            }

            // A platform name that matches none of the branches leaves type null and ends here as
            // a failure.
            if (TextUtils.isEmpty(type)) {
                if (!isViewDetach()) getView().loadingClose();
                QsToast.show("登录失败");
                return;
            }
            L.i(initTag(), "third platform callback, type:" + type + ",  user_name:" + userName);
            // requestThirdLogin carries the HTTP thread annotation, so the server call is marked
            // to run on that thread type.
            requestThirdLogin(type, unionId, userId, userName, userIcon);
        }

        @Override public void onError(Platform platform, int i, Throwable throwable) {
            // onError only closes loading and logs the throwable message; unlike onCancel, it
            // shows no toast.
            onLoginFail();
            L.e(initTag(), throwable.getMessage());
        }

        @Override public void onCancel(Platform platform, int i) {
            if (!isViewDetach()) getView().loadingClose();
            QsToast.show("取消登录");
        }
    };

    /**
     * 第三方登录
     */
    @ThreadPoint(ThreadType.HTTP) private void requestThirdLogin(final String thirdType, final String unionId, final String thirdUserId, final String userName, final String userImageUrl) {
        // This local client shadows the http field and is built with
        // EncryptionParams.createMarker(), like the one-key login client.
        UserHttp http = createHttpRequest(UserHttp.class, EncryptionParams.createMarker());
        ModelUserLogin model = http.requestThirdLogin(thirdType, unionId, thirdUserId, userName, userImageUrl);
        // Success needs a successful response, a non-null info and a non-empty user_id; an empty
        // id shows a toast, while other failures only close loading.
        if (isSuccess(model) && model.info != null) {
            if (TextUtils.isEmpty(model.info.user_id)) {
                QsToast.show("登录失败");
                onLoginFail();
                return;
            }
            // Passes false because this is the third-party path, so the one-key auth page is never
            // finished from here.
            onLoginSuccess(model.info.user_id, false);
        } else {
            onLoginFail();
        }
    }

    /**
     * Callers pass true only for one-key login. Every failure path then also closes the SDK's auth
     * page.
     */
    @ThreadPoint(ThreadType.HTTP) public void onLoginSuccess(final String userId, final boolean fromOneKeyLogin) {
        // Uses a two-step check: an empty id fails at once; otherwise user info is fetched and
        // must carry a non-empty user_id before UserConfig stores it.
        if (TextUtils.isEmpty(userId)) {
            getView().loadingClose();
            QsToast.show("登录失败");
            if (fromOneKeyLogin) OneKeyLoginManager.getInstance().finishAuthActivity();
            return;
        }
        // Unlike the login requests, this client is made without the encryption marker.
        UserHttp userHttp = createHttpRequest(UserHttp.class);
        ModelUserInfo userInfo = userHttp.requestUserInfo(userId);
        if (isSuccess(userInfo) && !TextUtils.isEmpty(userInfo.user_id)) {
            boolean isSuccess = UserConfig.getInstance().updateUserInfo(userInfo);
            getView().loadingClose();
            // updateUserInfo returning false means UserConfig did not accept the fetched info;
            // loading is closed and the user stays on this screen.
            if (!isSuccess) {
                getView().loadingClose();
                QsToast.show("用户id异常");
                if (fromOneKeyLogin) OneKeyLoginManager.getInstance().finishAuthActivity();
                return;
            }
            // Post-login work runs before navigation: drafts are merged, push may be registered,
            // then the view goes home with no delay and finishes itself.
            executeOldLogic();
            getView().goHomeDelay(0);
            getView().activityFinish();
        } else {
            L.e(initTag(), "login success but get user info fail.....");
            getView().loadingClose();
            QsToast.show("登录失败");
            if (fromOneKeyLogin) OneKeyLoginManager.getInstance().finishAuthActivity();
        }
    }

    private void executeOldLogic() {
        DraftManager.getInstance().mergeNoUserDrafts();
        // Push is registered only when the user has not turned push off.
        if (!AppConfig.getInstance().isPushClose) {
            PushHelper.registerPush();
        }
    }

    private void onLoginFail() {
        // Only closes loading; any toast is shown by the caller beforehand.
        if (!isViewDetach()) getView().loadingClose();
    }
}
