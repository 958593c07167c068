/*
 * Copies the user profile, counters, news state and assorted UI flags between the user model and
 * SharedPreferences, with one preference key per field, named exactly like the field. bindConfig
 * and commit cast the untyped object to the user model and hand off to loadConfig and saveConfig.
 * Every key written in saveConfig is read back in loadConfig with a matching type: strings via
 * forceCastObject, ints via forceCastInt, booleans via forceCastToBoolean, and the one long via
 * forceCastToLong. Adding a field therefore means adding one line to each method, with the same
 * key and a consistent put and cast pair.
 */
package com.prinerex.common.model;

import android.content.SharedPreferences;

import com.garletix.qsbase.common.config.PropertiesExecutor;

import java.util.Map;

public final class UserConfigExecutor extends PropertiesExecutor {

    @Override
    public void bindConfig(Object object, SharedPreferences sharedPreferences) {
        loadConfig((UserConfig) object, sharedPreferences);
    }

    @Override
    public void commit(Object object, SharedPreferences sharedPreferences) {
        saveConfig((UserConfig) object, sharedPreferences);
    }

    /**
     * Reads the full map once with getAll and looks up each field by key from it.
     */
    public final void loadConfig(UserConfig model, SharedPreferences preferences) {
        Map<String, ?> map = preferences.getAll();
        // If nothing has been saved yet, the method returns before touching the model, so fields
        // keep whatever defaults the model starts with rather than being set from absent keys.
        if (map == null || map.isEmpty()) return;

        model.userId = (String) forceCastObject(map.get("userId"));
        model.nikeName = (String) forceCastObject(map.get("nikeName"));
        model.trueName = (String) forceCastObject(map.get("trueName"));
        model.accountName = (String) forceCastObject(map.get("accountName"));
        model.userSign = (String) forceCastObject(map.get("userSign"));
        model.userPhone = (String) forceCastObject(map.get("userPhone"));
        model.userPhotoUrl = (String) forceCastObject(map.get("userPhotoUrl"));
        model.userSkinPicUrl = (String) forceCastObject(map.get("userSkinPicUrl"));
        model.registerDate = (String) forceCastObject(map.get("registerDate"));
        // isSetPassword and userType are kept as ints rather than booleans; saveConfig writes them
        // with putInt, and both sides must stay ints.
        model.isSetPassword = forceCastInt(map.get("isSetPassword"));
        model.userType = forceCastInt(map.get("userType"));
        model.followCount = forceCastInt(map.get("followCount"));
        model.fansCount = forceCastInt(map.get("fansCount"));
        model.copyCount = forceCastInt(map.get("copyCount"));
        model.beCopiedCount = forceCastInt(map.get("beCopiedCount"));
        model.bookCollectCount = forceCastInt(map.get("bookCollectCount"));
        model.copyCollectedCount = forceCastInt(map.get("copyCollectedCount"));
        model.bookBeCollectedCount = forceCastInt(map.get("bookBeCollectedCount"));
        model.copyBeCollectedCount = forceCastInt(map.get("copyBeCollectedCount"));
        model.momentBeCollectedCount = forceCastInt(map.get("momentBeCollectedCount"));
        model.bookCount = forceCastInt(map.get("bookCount"));
        // Boolean flags are read with forceCastToBoolean and written with putBoolean; keep the
        // pair in step when changing a flag's type.
        model.isNotFirstCamera = forceCastToBoolean(map.get("isNotFirstCamera"));
        model.isShowCertifyDialog = forceCastToBoolean(map.get("isShowCertifyDialog"));
        // The five news fields are stored as ints, while the last-seen ids and dates that follow
        // are stored as plain strings, dates included, so no date parsing happens here.
        model.copyNews = forceCastInt(map.get("copyNews"));
        model.collectionNews = forceCastInt(map.get("collectionNews"));
        model.noticeNews = forceCastInt(map.get("noticeNews"));
        model.messageNews = forceCastInt(map.get("messageNews"));
        model.friendNews = forceCastInt(map.get("friendNews"));
        model.lastCopyNewsId = (String) forceCastObject(map.get("lastCopyNewsId"));
        model.lastCollectionNewsDate = (String) forceCastObject(map.get("lastCollectionNewsDate"));
        model.lastMessageNewsId = (String) forceCastObject(map.get("lastMessageNewsId"));
        model.lastNoticeDate = (String) forceCastObject(map.get("lastNoticeDate"));
        model.lastFriendNewsId = (String) forceCastObject(map.get("lastFriendNewsId"));
        model.bookGroupFollowInfo = (String) forceCastObject(map.get("bookGroupFollowInfo"));
        model.fontBookWritingTipShown = forceCastToBoolean(map.get("fontBookWritingTipShown"));
        model.fontBookDownloadTipShow = forceCastToBoolean(map.get("fontBookDownloadTipShow"));
        model.practiceHeaderIndex = forceCastInt(map.get("practiceHeaderIndex"));
        model.selectedMusicId = (String) forceCastObject(map.get("selectedMusicId"));
        model.lastShowIndexADDay = (String) forceCastObject(map.get("lastShowIndexADDay"));
        model.isShowPWSettingView = forceCastToBoolean(map.get("isShowPWSettingView"));
        // This is the only long field, matched by putLong in saveConfig.
        model.firstStartTimeMills = forceCastToLong(map.get("firstStartTimeMills"));
    }


    /**
     * Writes every field through one editor and one apply call, so all keys are queued together
     * rather than as separate writes.
     */
    public final void saveConfig(UserConfig model, SharedPreferences preferences) {
        SharedPreferences.Editor edit = preferences.edit();

        // A null string field removes its key under SharedPreferences rules, so the next load sees
        // that field as absent.
        edit.putString("userId", model.userId);
        edit.putString("nikeName", model.nikeName);
        edit.putString("trueName", model.trueName);
        edit.putString("accountName", model.accountName);
        edit.putString("userSign", model.userSign);
        edit.putString("userPhone", model.userPhone);
        edit.putString("userPhotoUrl", model.userPhotoUrl);
        edit.putString("userSkinPicUrl", model.userSkinPicUrl);
        edit.putString("registerDate", model.registerDate);
        edit.putInt("isSetPassword", model.isSetPassword);
        edit.putInt("userType", model.userType);
        edit.putInt("followCount", model.followCount);
        edit.putInt("fansCount", model.fansCount);
        edit.putInt("copyCount", model.copyCount);
        edit.putInt("beCopiedCount", model.beCopiedCount);
        edit.putInt("bookCollectCount", model.bookCollectCount);
        edit.putInt("copyCollectedCount", model.copyCollectedCount);
        edit.putInt("bookBeCollectedCount", model.bookBeCollectedCount);
        edit.putInt("copyBeCollectedCount", model.copyBeCollectedCount);
        edit.putInt("momentBeCollectedCount", model.momentBeCollectedCount);
        edit.putInt("bookCount", model.bookCount);
        edit.putBoolean("isNotFirstCamera", model.isNotFirstCamera);
        edit.putBoolean("isShowCertifyDialog", model.isShowCertifyDialog);
        edit.putInt("copyNews", model.copyNews);
        edit.putInt("collectionNews", model.collectionNews);
        edit.putInt("noticeNews", model.noticeNews);
        edit.putInt("messageNews", model.messageNews);
        edit.putInt("friendNews", model.friendNews);
        edit.putString("lastCopyNewsId", model.lastCopyNewsId);
        edit.putString("lastCollectionNewsDate", model.lastCollectionNewsDate);
        edit.putString("lastMessageNewsId", model.lastMessageNewsId);
        edit.putString("lastNoticeDate", model.lastNoticeDate);
        edit.putString("lastFriendNewsId", model.lastFriendNewsId);
        edit.putString("bookGroupFollowInfo", model.bookGroupFollowInfo);
        edit.putBoolean("fontBookWritingTipShown", model.fontBookWritingTipShown);
        edit.putBoolean("fontBookDownloadTipShow", model.fontBookDownloadTipShow);
        edit.putInt("practiceHeaderIndex", model.practiceHeaderIndex);
        edit.putString("selectedMusicId", model.selectedMusicId);
        edit.putString("lastShowIndexADDay", model.lastShowIndexADDay);
        edit.putBoolean("isShowPWSettingView", model.isShowPWSettingView);
        edit.putLong("firstStartTimeMills", model.firstStartTimeMills);

        // apply makes the new values visible in memory immediately and persists them
        // asynchronously; it reports no failure to the caller.
        edit.apply();
    }
}
