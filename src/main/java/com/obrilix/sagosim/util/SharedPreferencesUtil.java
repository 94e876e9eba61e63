/*
 * Wraps one SharedPreferences file behind a singleton with typed getters and setters. init must
 * run before getInstance, since instance and prefs stay null until then; calling init again
 * switches both to the new file.
 */
package com.obrilix.sagosim.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description 用途：SharedPreferences 工具类，App 启动时 init 一次
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil instance;
    private static SharedPreferences prefs;

    private SharedPreferencesUtil() {
    }

    public static void init(Context context, String prefsName, int mode) {
        // The application context is used so the stored prefs do not keep an Activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(prefsName, mode);
        instance = new SharedPreferencesUtil();
    }

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public long getLong(String key) {
        // Unlike the other getters, getLong has no overload taking a default; a missing key reads
        // as 0.
        return prefs.getLong(key, 0);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory map at once and writes to disk asynchronously, so a read
        // right after sees the new value even before it is saved.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
