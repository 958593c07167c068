/*
 * Sets up and toggles push for the app. initPush reads the push secret from manifest metadata,
 * initialises the SDK, installs the custom message and click handlers, and starts device
 * registration. The registration callback then enables push and binds the user alias unless
 * AppConfig's isPushClose is set, and it stores the device token. registerPush and unRegisterPush
 * are paired switches that enable or disable push and set or delete the user-id alias. Both alias
 * steps depend on the user being logged in, so unRegisterPush has to run before the login state is
 * cleared.
 */
package com.prinerex.common.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.QsHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class PushHelper extends QsModel {
    private static final String TAG             = "PushHelper";
    /**
     * setAlias and deleteAlias both pass this type, and the removal only matches the binding if
     * they agree.
     */
    private static final String PUSH_ALIAS_TYPE = "HANDWRITING";
    private static final String MESSAGE_SECRET_KEY = "UMENG_MESSAGE_SECRET";

    @ThreadPoint(ThreadType.WORK)
    public static void initPush(Context context) {
        // A missing package only logs the exception; appInfo stays null, and the method then stops
        // at the null-secret check below.
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String pushSecret = null;
        if (appInfo != null && appInfo.metaData != null) {
            Object temp = appInfo.metaData.get(MESSAGE_SECRET_KEY);
            if (temp != null) pushSecret = String.valueOf(temp);
        }
        // Without the metadata value the SDK is never initialised, so no handlers are installed
        // and no registration happens.
        if (pushSecret == null) {
            L.e(TAG, "initPush.......pushSecret is null");
            return;

        }
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
        UMConfigure.setLogEnabled(false);
        PushAgent mPushAgent = PushAgent.getInstance(context);
        //设置消息处理类
        PushMessageHandler messageHandler = new PushMessageHandler();
        mPushAgent.setMessageHandler(messageHandler);

        mPushAgent.setMuteDurationSeconds(10);
        mPushAgent.setDisplayNotificationNumber(5);
        //设置通知点击处理类
        mPushAgent.setNotificationClickHandler(new PushNotificationClickHandler());
        final long currentTimeMillis = System.currentTimeMillis();
        // register is asynchronous: its callback runs later, while the isPushClose check below
        // runs right away, so a closed-push setting is applied without waiting for registration.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override public void onSuccess(String deviceToken) {
                L.i(TAG, "register success....deviceToken:" + deviceToken + "  use time:" + (System.currentTimeMillis() - currentTimeMillis) + "ms");
                // Enabling and alias binding happen only after a successful registration, and only
                // if push has not been turned off.
                if (!AppConfig.getInstance().isPushClose) registerPush();
                saveDeviceTokenToConfig(deviceToken);
            }

            @Override public void onFailure(String code, String msg) {
                L.e(TAG, "register fail....  " + code + "   " + msg);
            }
        });

        if (AppConfig.getInstance().isPushClose) {
            mPushAgent.disable(new IUmengCallback() {
                @Override public void onSuccess() {
                    L.i(TAG, "disable push....success !");
                }

                @Override public void onFailure(String code, String msg) {
                    L.i(TAG, "disable push....fail....s:" + code + "  s1:" + msg);
                }
            });
        }
    }

    public static void registerPush() {
        PushAgent mPushAgent = PushAgent.getInstance(QsHelper.getApplication());
        mPushAgent.enable(new IUmengCallback() {
            @Override public void onSuccess() {
                L.i(TAG, "enable push..... onSuccess");
            }

            @Override public void onFailure(String code, String msg) {
                L.e(TAG, "enable push..... onFailure  code:" + code + "  msg:" + msg);
            }
        });
        // Alias binding is skipped for logged-out users, so logging in later needs another
        // registerPush call to attach the user id.
        if (UserConfig.getInstance().isLogin()) {
            mPushAgent.setAlias(UserConfig.getInstance().getUserId(), PUSH_ALIAS_TYPE, new UTrack.ICallBack() {
                @Override public void onMessage(boolean success, String message) {
                    L.i(TAG, "setAlias.....success:" + success + "  message:" + message);
                }
            });
        }
    }

    public static void unRegisterPush() {
        PushAgent mPushAgent = PushAgent.getInstance(QsHelper.getApplication());
        mPushAgent.disable(new IUmengCallback() {
            @Override public void onSuccess() {
                L.i(TAG, "unRegisterPush.....disable onSuccess");
            }

            @Override public void onFailure(String code, String msg) {
                L.e(TAG, "unRegisterPush.....disable onFailure  " + code + "  " + msg);
            }
        });
        // deleteAlias uses the current user id, so after logout this branch is skipped and the
        // alias is not deleted.
        if (UserConfig.getInstance().isLogin()) {
            mPushAgent.deleteAlias(UserConfig.getInstance().getUserId(), PUSH_ALIAS_TYPE, new UTrack.ICallBack() {
                @Override public void onMessage(boolean success, String message) {
                    L.i(TAG, "unRegisterPush ....success:" + success + "   message:" + message);
                }
            });
        }
    }

    /**
     * Stores the token in AppConfig only while QsHelper.isLogOpen() is true, and only when it
     * differs from the stored one. For example, stored token A and new token A skip the write,
     * while a new token B replaces A and commits.
     */
    static void saveDeviceTokenToConfig(String deviceToken) {
        if (QsHelper.isLogOpen()) {
            String storedToken = AppConfig.getInstance().pushDeviceToken;
            if (deviceToken != null && !deviceToken.equals(storedToken)) {
                AppConfig.getInstance().pushDeviceToken = deviceToken;
                AppConfig.getInstance().commit();
            }
        }
    }
}
