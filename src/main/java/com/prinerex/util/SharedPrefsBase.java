/*
 * Base for typed preference stores. A subclass supplies a Context and a file name, and gets
 * protected getters and setters for boolean, int, String and float values in that private file.
 * Each setter commits through its own editor with apply, so later reads see the value at once
 * while the disk write runs in the background.
 */
package com.prinerex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 提供保存数据功能
 *
 */

public abstract class SharedPrefsBase {

    private SharedPreferences preferences;

    public SharedPrefsBase(String pref_name) {
        // The constructor calls the abstract getContext, so a subclass's implementation runs
        // before that subclass's own fields are initialized and must not rely on them.
        preferences = getContext().getSharedPreferences(pref_name, Context.MODE_PRIVATE);
    }

    protected abstract Context getContext();

    protected void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    protected void setInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    protected int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    protected void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    protected String getString(String key, String defaultValue) {
        // Each getter returns defaultValue when the key is absent. Reading a key stored with
        // another type throws ClassCastException.
        return preferences.getString(key, defaultValue);
    }

    protected void setFloat(String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    protected float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }
}
