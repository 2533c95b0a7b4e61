/*
 * Reads and writes boolean flags in the application's default SharedPreferences, reached through
 * the BaseApplication instance so callers need no Context.
 */
package com.obvezo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvezo.lib.core.base.BaseApplication;

/**
 * 应用的默认 SharedPreferences，不需要传入 Context。
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /**
     * Looked up again on every call, and BaseApplication.getInstance() is only set once
     * BaseApplication.onCreate has run, so these methods need that to have happened first.
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    /**
     * apply() updates the in-memory values at once, so a following getBoolean sees the new value;
     * the disk write happens in the background.
     */
    public static void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
