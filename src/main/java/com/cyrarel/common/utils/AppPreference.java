/*
 * Wraps the private "cyrarel_prefs" SharedPreferences file in a lazily created singleton. It
 * offers typed reads and writes for strings and booleans, and stores doubles as strings.
 */
package com.cyrarel.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrarel.app.CyraRel;

/**
 * The app's shared preferences, read and written through the one instance getPrefsHelper() hands
 * out.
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

    public String getPref(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getPref(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void savePref(String key, String value) {
        // apply() writes to disk in the background, but getPref sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public void savePref(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Kept as text, so getPref(key, "") reads it back, e.g. "52.52".
     */
    public void savePref(String key, double value) {
        savePref(key, String.valueOf(value));
    }

    /**
     * Removes every key, such as the saved id and name, so later getPref calls return the default
     * passed in.
     */
    public void clearSharedPrefData() {
        preferences.edit().clear().apply();
    }
}
