// Stands in for the qsbase framework: base of the generated executors that move QsProperties fields to and from SharedPreferences.
package com.garletix.qsbase.common.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public abstract class PropertiesExecutor {
    private static final Gson GSON = new Gson();

    public abstract void bindConfig(Object object, SharedPreferences sharedPreferences);

    public abstract void commit(Object object, SharedPreferences sharedPreferences);

    protected int forceCastInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    protected long forceCastToLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    protected boolean forceCastToBoolean(Object value) {
        return value instanceof Boolean && (Boolean) value;
    }

    protected Object forceCastObject(Object value) {
        return value;
    }

    /**
     * Parses a stored JSON string; null when nothing (or no string) is stored.
     */
    protected <T> T jsonStringToObject(Object json, Class<T> clazz) {
        if (!(json instanceof String) || TextUtils.isEmpty((String) json)) return null;
        return GSON.fromJson((String) json, clazz);
    }

    protected String objectToJsonString(Object object, Class<?> clazz) {
        return object == null ? null : GSON.toJson(object, clazz);
    }
}
