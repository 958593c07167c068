/*
 * Keeps the challenge ids a user failed, in a store named per user that is rebuilt whenever the
 * logged-in user id changes.
 */
package com.prinerex.common.model;

import android.text.TextUtils;

import com.garletix.qsbase.common.config.QsProperties;

/**
 * Description: 用户挑战信息配置项
 * <P>
 * 挑战失败id的保存，每个用户挑战失败的id不一样，所以需要根据用户区分配置项
 * 若需保存其他用户挑战配置，需在此类添加
 */
public class UserChallengeConfig extends QsProperties {
    private static volatile UserChallengeConfig config;
    private String                              userId;

    private UserChallengeConfig(String tag) {
        super(tag);
    }

    /**
     * Builds a new instance when none exists or the cached one belongs to another id; not
     * synchronized, and a logged-out user maps to "UserChallengeConfig_0".
     */
    public static UserChallengeConfig getInstance() {
        String userId = UserConfig.getInstance().getUserId();
        if (config == null || config.userId == null || !config.userId.equals(userId)) {
            config = new UserChallengeConfig("UserChallengeConfig_" + userId);
            config.userId = userId;
        }
        return config;
    }

    /**
     * user logout , you must release this config
     */
    public static void release() {
        config = null;
    }


    public boolean isChallengeFailedId(String id) {
        return challengeFailedIds != null && containsId(challengeFailedIds, id);
    }

    private static boolean containsId(String ids, String id) {
        for (String s : ids.split(",")) {
            if (s.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores empty ids and duplicates, committing only on change; e.g. "5" then adding "7" gives
     * "5,7", and adding "5" again leaves it unchanged.
     */
    public void addChallengeFailedId(String id) {
        if (!TextUtils.isEmpty(id)) {
            if (challengeFailedIds == null) {
                challengeFailedIds = id;
                commit();
            } else if (!containsId(challengeFailedIds, id)) {
                challengeFailedIds = challengeFailedIds + "," + id;
                commit();
            }
        }
    }
    /**
     * Comma-separated list of failed ids; null until the first add.
     */
    String challengeFailedIds;
}
