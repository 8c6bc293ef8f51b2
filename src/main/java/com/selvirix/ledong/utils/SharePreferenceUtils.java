package com.selvirix.ledong.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file: static save/get helpers for strings and booleans, and an instance
 * that remembers the storage path chosen at start (utils.camera.SharePreferenceUtil is the same
 * class under the name LoginNewActivity uses).
 */
public class SharePreferenceUtils {

    private static final String PREFS_NAME = "ledong_coach";
    private static final String KEY_STORAGE_PATH = "storage_path";

    private SharedPreferences sp;

    public SharePreferenceUtils(Context context) {
        sp = prefs(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** "" when the key was never saved. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /** false when the key was never saved. */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public void setStoragePath(String path) {
        sp.edit().putString(KEY_STORAGE_PATH, path).commit();
    }

    public String getStoragePath() {
        return sp.getString(KEY_STORAGE_PATH, "");
    }
}
