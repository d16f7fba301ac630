/*
 * Each call fetches the default preferences of the application context afresh and reads or writes
 * one key, so callers need no context of their own.
 */
package com.pelnetor.cloud.player.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnetor.cloud.player.common.App;

/**
 * Reads and writes the app's default shared preferences.
 */
public final class PrefUtils {

    private PrefUtils() { }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /** 0 when the key is unset. */
    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * The put overloads only forward to the typed setters, so a value written with put(key, 5)
     * must be read back with getInt; reading a key as another type throws ClassCastException.
     */
    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value, but the write can be lost if the process dies
        // before it finishes.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
