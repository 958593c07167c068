/*
 * App-wide settings held in one lazily created instance; AppConfigExecutor copies a subset of
 * these fields to and from SharedPreferences keys, and the two update checks combine the update
 * state with the download URL.
 */
package com.prinerex.common.model;

import android.text.TextUtils;

import com.garletix.qsbase.common.config.QsProperties;

/**
 * Description: app缓存配置
 */
public class AppConfig extends QsProperties {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile AppConfig APP_CONFIG;
    public String               appUpdateState;            // 应用升级版本提示状态
    public String               appUpdateDownloadUrl;      // 应用版本更新下载链接
    public boolean              isLoadOldUserData;         //是否已经加载老用户信息
    public boolean              isNotFirstInstall;         //是否非首次安装
    public boolean              isSupport3DTouch;          //3dtouch 是否支持
    public boolean              isShowChallengeInkTips;    //挑战上对墨迹提醒是否出现
    public boolean              isShowPrivacyPolicy;
    public int                  offlineHostType;
    public String               pushDeviceToken;
    public boolean              offlineProxyEnable;
    public String               offlineProxyHost;
    public boolean              offlineDisableEncrypt;
    public int defaultMusicVersion;
    public String practiceBookLastInputText;
    public String practiceBookLastFontId;
    public boolean              isCommunityWhenExitApp;
    /**
     * Package-private so UserConfig can read and set it; saved under key "a", and UserConfig uses
     * it to pick which per-user store to open.
     */
    String loginUserId; // app本地缓存的默认登录用户id
    public boolean              isPushClose;               //是否禁用推送


    //设备信息是否未上传
    public boolean isNotUploadDeviceInfo;

    private AppConfig(String tag) {
        super(tag);
    }

    public static AppConfig getInstance() {
        if (APP_CONFIG == null) {
            synchronized (AppConfig.class) {
                if (APP_CONFIG == null) {
                    APP_CONFIG = new AppConfig("AppConfig");
                }
            }
        }
        return APP_CONFIG;
    }

    /**
     * True only for state "1" with a non-empty URL; state "1" with an empty URL gives false, and
     * isAppForceUpdate follows the same rule for state "0".
     */
    public boolean isAppShouldUpdate() {
        return "1".equals(appUpdateState) && !TextUtils.isEmpty(appUpdateDownloadUrl);
    }

    public boolean isAppForceUpdate() {
        return "0".equals(appUpdateState) && !TextUtils.isEmpty(appUpdateDownloadUrl);
    }
}
