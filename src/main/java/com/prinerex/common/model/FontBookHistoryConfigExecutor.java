/*
 * Maps the font-book history model to and from SharedPreferences, storing each of its six fields
 * as a JSON string under a key equal to the field name. The overridden bindConfig and commit only
 * cast the incoming object and delegate to loadConfig and saveConfig, so passing any other type
 * throws ClassCastException. Load and save must keep identical key strings and target classes, or
 * stored values will not be found on the next read.
 */
package com.prinerex.common.model;

import android.content.SharedPreferences;

import com.garletix.qsbase.common.config.PropertiesExecutor;

import java.util.Map;

public final class FontBookHistoryConfigExecutor extends PropertiesExecutor {

    @Override
    public void bindConfig(Object object, SharedPreferences sharedPreferences) {
        loadConfig((FontBookHistoryConfig) object, sharedPreferences);
    }

    @Override
    public void commit(Object object, SharedPreferences sharedPreferences) {
        saveConfig((FontBookHistoryConfig) object, sharedPreferences);
    }

    public final void loadConfig(FontBookHistoryConfig model, SharedPreferences preferences) {
        Map<String, ?> map = preferences.getAll();
        // An empty or missing store leaves every model field untouched, so the first launch keeps
        // the model's own initial values.
        if (map == null || map.isEmpty()) return;

        model.updateTime = jsonStringToObject(map.get("updateTime"), Map.class);
        model.fontBookZipUpdateTime = jsonStringToObject(map.get("fontBookZipUpdateTime"), Map.class);
        model.fontBookWritingSettingsArgs = jsonStringToObject(map.get("fontBookWritingSettingsArgs"), CopyWritingSettingsArgs.class);
        model.fontExerciseBookWritingSettingsArgs = jsonStringToObject(map.get("fontExerciseBookWritingSettingsArgs"), CopyWritingSettingsArgs.class);
        model.bookWritingSettingsArgs = jsonStringToObject(map.get("bookWritingSettingsArgs"), CopyWritingSettingsArgs.class);
        model.lastPosition = jsonStringToObject(map.get("lastPosition"), Map.class);
    }

    public final void saveConfig(FontBookHistoryConfig model, SharedPreferences preferences) {
        SharedPreferences.Editor edit = preferences.edit();

        edit.putString("updateTime", objectToJsonString(model.updateTime, Map.class));
        edit.putString("fontBookZipUpdateTime", objectToJsonString(model.fontBookZipUpdateTime, Map.class));
        edit.putString("fontBookWritingSettingsArgs", objectToJsonString(model.fontBookWritingSettingsArgs, CopyWritingSettingsArgs.class));
        edit.putString("fontExerciseBookWritingSettingsArgs", objectToJsonString(model.fontExerciseBookWritingSettingsArgs, CopyWritingSettingsArgs.class));
        edit.putString("bookWritingSettingsArgs", objectToJsonString(model.bookWritingSettingsArgs, CopyWritingSettingsArgs.class));
        edit.putString("lastPosition", objectToJsonString(model.lastPosition, Map.class));

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after saving already sees the new strings.
        edit.apply();
    }
}
