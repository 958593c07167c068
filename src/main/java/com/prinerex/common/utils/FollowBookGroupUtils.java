/*
 * Stores which book groups the logged-in user follows, as a Gson-encoded map from book group id to
 * follow id in UserConfig.bookGroupFollowInfo. loadFollowInfo decodes that JSON into an object
 * whose map is never null. addFollow and saveFollowInfo merge entries into that object, re-encode
 * it and commit UserConfig. syncFollowsFromPrefs reads older entries from the font_config
 * SharedPreferences and merges them the same way. Each entry point returns early when no user is
 * logged in.
 */
package com.prinerex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prinerex.common.event.user.UserEvent.FollowChangeEvent;
import com.prinerex.common.model.ModelBookGroupFollowInfo;
import com.prinerex.common.model.UserConfig;
import com.google.gson.Gson;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FollowBookGroupUtils {
    /**
     * 处理老版本关注的字集列表
     */
    public static void syncFollowsFromPrefs() {
        if (!UserConfig.getInstance().isLogin()) {
            return;
        }
        String userId = UserConfig.getInstance().getUserId();
        SharedPreferences sp = QsHelper.getApplication().getSharedPreferences("font_config", Context.MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        if (!all.isEmpty()) {
            ModelBookGroupFollowInfo info = new ModelBookGroupFollowInfo();
            info.followMap = new HashMap<>();
            Set<String> strings = all.keySet();
            for (String key : strings) {
                // key --> uid-fontset-bookGroupId
                if (key != null && key.contains("-fontset-")) {
                    // Splitting on every '-' means the key must have exactly three parts:
                    // "42-fontset-7" gives [42, fontset, 7], while a uid or id that contains '-'
                    // yields more parts and is skipped.
                    String[] split = key.split("-");
                    if (split.length == 3) {
                        if (userId != null && userId.equals(split[0])) {
                            // String.valueOf turns whatever type was stored under the key into
                            // text, so numeric and string follow ids are both accepted.
                            String followId = String.valueOf(all.get(key));
                            L.i("FollowBookGroupUnReadInfoUtils", "读取老的用户关注字帖集列表的id.....  bookGroupId:" + split[2] + "  followId:" + followId);
                            info.followMap.put(split[2], followId);
                        }
                    }
                }
            }
            // The pairs are only merged in, and the old prefs keys are not removed, so calling
            // again rewrites the same pairs.
            if (!info.followMap.isEmpty()) {
                saveFollowInfo(info);
            }
        }
    }

    private static void saveFollowInfo(ModelBookGroupFollowInfo info) {
        if (!UserConfig.getInstance().isLogin()) {
            return;
        }
        if (info == null || info.followMap == null || info.followMap.isEmpty()) {
            return;
        }
        // putAll lets the incoming ids replace stored ones for the same book group, while other
        // stored groups are kept.
        ModelBookGroupFollowInfo temp = loadFollowInfo();
        temp.followMap.putAll(info.followMap);
        Gson gson = new Gson();
        UserConfig.getInstance().bookGroupFollowInfo = gson.toJson(temp);
        UserConfig.getInstance().commit();
    }

    public static void addFollow(String bookGroupId, String followId) {
        if (!UserConfig.getInstance().isLogin()) {
            return;
        }
        if (TextUtils.isEmpty(bookGroupId) || TextUtils.isEmpty(followId)) {
            return;
        }
        ModelBookGroupFollowInfo temp = loadFollowInfo();
        temp.followMap.put(bookGroupId, followId);
        Gson gson = new Gson();
        UserConfig.getInstance().bookGroupFollowInfo = gson.toJson(temp);
        UserConfig.getInstance().commit();

        //提醒更新关注
        QsHelper.eventPost(new FollowChangeEvent(bookGroupId, true));
    }

    private static ModelBookGroupFollowInfo loadFollowInfo() {
        ModelBookGroupFollowInfo relateFontInfo;
        // Empty JSON, a null Gson result or JSON without followMap all end in an empty map, so
        // callers can put into followMap without null checks.
        if (TextUtils.isEmpty(UserConfig.getInstance().bookGroupFollowInfo)) {
            relateFontInfo = new ModelBookGroupFollowInfo();
        } else {
            Gson gson = new Gson();
            relateFontInfo = gson.fromJson(UserConfig.getInstance().bookGroupFollowInfo, ModelBookGroupFollowInfo.class);
        }
        if (relateFontInfo == null) {
            relateFontInfo = new ModelBookGroupFollowInfo();
        }
        if (relateFontInfo.followMap == null) {
            relateFontInfo.followMap = new HashMap<>();
        }
        return relateFontInfo;
    }
}
