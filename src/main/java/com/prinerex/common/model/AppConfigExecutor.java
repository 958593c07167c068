/*
 * Moves AppConfig fields to and from SharedPreferences by explicit key, reading on bind and
 * writing on commit. Reads and writes use the same key set, so a field added to AppConfig is
 * persisted only once it is added to both methods.
 */
package com.prinerex.common.model;

import android.content.SharedPreferences;

import com.garletix.qsbase.common.config.PropertiesExecutor;

import java.util.Map;

public final class AppConfigExecutor extends PropertiesExecutor {

    /**
     * Casts without checking, so passing anything other than an AppConfig throws
     * ClassCastException.
     */
    @Override public void bindConfig(Object object, SharedPreferences sp) {
        readFromPreferences((AppConfig) object, sp);
    }

    @Override public void commit(Object object, SharedPreferences sp) {
        writeToPreferences((AppConfig) object, sp);
    }

    /**
     * Reads the whole map once; when the store is empty or absent it returns early, leaving every
     * field at its current value rather than resetting it.
     */
    public final void readFromPreferences(AppConfig appConfig, SharedPreferences sp) {
        Map<String, ?> spAll = sp.getAll();
        if (spAll == null || spAll.isEmpty()) return;
        // The login user id lives under the short key "a", matching writeToPreferences.
        appConfig.loginUserId = (String) forceCastObject(spAll.get("a"));
        appConfig.offlineHostType = forceCastInt(spAll.get("offlineHostType"));
        appConfig.offlineProxyEnable = forceCastToBoolean(spAll.get("offlineProxyEnable"));
        appConfig.offlineProxyHost = (String) forceCastObject(spAll.get("offlineProxyHost"));
        appConfig.offlineDisableEncrypt = forceCastToBoolean(spAll.get("offlineDisableEncrypt"));
        appConfig.isLoadOldUserData = forceCastToBoolean(spAll.get("isLoadOldUserData"));
        appConfig.isNotFirstInstall = forceCastToBoolean(spAll.get("isNotFirstInstall"));
        appConfig.isSupport3DTouch = forceCastToBoolean(spAll.get("isSupport3DTouch"));
        appConfig.isPushClose = forceCastToBoolean(spAll.get("isPushClose"));
        appConfig.isNotUploadDeviceInfo = forceCastToBoolean(spAll.get("isNotUploadDeviceInfo"));
        appConfig.isShowChallengeInkTips = forceCastToBoolean(spAll.get("isShowChallengeInkTips"));
        appConfig.isShowPrivacyPolicy = forceCastToBoolean(spAll.get("isShowPrivacyPolicy"));
        appConfig.isCommunityWhenExitApp = forceCastToBoolean(spAll.get("isCommunityWhenExitApp"));
        appConfig.practiceBookLastInputText = (String) forceCastObject(spAll.get("practiceBookLastInputText"));
        appConfig.practiceBookLastFontId = (String) forceCastObject(spAll.get("practiceBookLastFontId"));
        // Missing keys reach forceCastInt and forceCastToBoolean as null, so the values they get
        // come from those base-class helpers.
        appConfig.defaultMusicVersion = forceCastInt(spAll.get("defaultMusicVersion"));

    }

    /**
     * Writes every mapped field each time, not just changed ones; putString with a null value
     * removes the key, so a null loginUserId after logout clears "a".
     */
    public final void writeToPreferences(AppConfig appConfig, SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("a", appConfig.loginUserId);
        editor.putInt("offlineHostType", appConfig.offlineHostType);
        editor.putBoolean("offlineProxyEnable", appConfig.offlineProxyEnable);
        editor.putString("offlineProxyHost", appConfig.offlineProxyHost);
        editor.putBoolean("offlineDisableEncrypt", appConfig.offlineDisableEncrypt);
        editor.putBoolean("isLoadOldUserData", appConfig.isLoadOldUserData);
        editor.putBoolean("isNotFirstInstall", appConfig.isNotFirstInstall);
        editor.putBoolean("isSupport3DTouch", appConfig.isSupport3DTouch);
        editor.putBoolean("isPushClose", appConfig.isPushClose);
        editor.putBoolean("isNotUploadDeviceInfo", appConfig.isNotUploadDeviceInfo);
        editor.putBoolean("isShowChallengeInkTips", appConfig.isShowChallengeInkTips);
        editor.putBoolean("isShowPrivacyPolicy", appConfig.isShowPrivacyPolicy);
        editor.putBoolean("isCommunityWhenExitApp", appConfig.isCommunityWhenExitApp);
        editor.putString("practiceBookLastInputText", appConfig.practiceBookLastInputText);
        editor.putString("practiceBookLastFontId", appConfig.practiceBookLastFontId);
        editor.putInt("defaultMusicVersion", appConfig.defaultMusicVersion);
        // apply updates the in-memory preferences at once and writes to disk asynchronously,
        // without returning a success flag.
        editor.apply();
    }


}
