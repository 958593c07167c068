/*
 * Persists the challenge model's single challengeFailedIds string in SharedPreferences; bindConfig
 * and commit cast the object and delegate to loadConfig and saveConfig.
 */
package com.prinerex.common.model;

import android.content.SharedPreferences;

import com.garletix.qsbase.common.config.PropertiesExecutor;

import java.util.Map;

public final class UserChallengeConfigExecutor extends PropertiesExecutor {

    @Override
    public void bindConfig(Object object, SharedPreferences sharedPreferences) {
        loadConfig((UserChallengeConfig) object, sharedPreferences);
    }

    @Override
    public void commit(Object object, SharedPreferences sharedPreferences) {
        saveConfig((UserChallengeConfig) object, sharedPreferences);
    }

    public final void loadConfig(UserChallengeConfig model, SharedPreferences preferences) {
        Map<String, ?> map = preferences.getAll();
        // With no stored entries the field keeps its current value instead of being set from a
        // missing key.
        if (map == null || map.isEmpty()) return;

        model.challengeFailedIds = (String) forceCastObject(map.get("challengeFailedIds"));
    }

    public final void saveConfig(UserChallengeConfig model, SharedPreferences preferences) {
        SharedPreferences.Editor edit = preferences.edit();

        // Putting a null string into a SharedPreferences editor removes the key, so a null field
        // simply clears the stored ids.
        edit.putString("challengeFailedIds", model.challengeFailedIds);

        edit.apply();
    }
}
