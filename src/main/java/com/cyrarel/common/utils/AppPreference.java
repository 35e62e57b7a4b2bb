package com.cyrarel.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrarel.app.CyraRel;

/**
 * The app's shared preferences. The methods are static, and getPrefsHelper() hands out the one
 * instance for callers that go through it.
 */
public class AppPreference {

    private static AppPreference prefsHelper;
    private final SharedPreferences preferences;

    private AppPreference(Context context) {
        preferences = context.getSharedPreferences("cyrarel_prefs", Context.MODE_PRIVATE);
    }

    public static AppPreference getPrefsHelper() {
        if (prefsHelper == null) {
            prefsHelper = new AppPreference(CyraRel.getInstance());
        }
        return prefsHelper;
    }

    private static SharedPreferences prefs() {
        return getPrefsHelper().preferences;
    }

    public static String getPref(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getPref(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void savePref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void savePref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Kept as text, so getPref(key, "") reads it back, e.g. "52.52".
     */
    public static void savePref(String key, double value) {
        savePref(key, String.valueOf(value));
    }

    public static void clearSharedPrefData() {
        prefs().edit().clear().apply();
    }
}
