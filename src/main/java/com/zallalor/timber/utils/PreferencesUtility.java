/*
 * Reads the chosen theme name from the default shared preferences.
 */
package com.zallalor.timber.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the app's settings from the default shared preferences.
 */
public final class PreferencesUtility {

    /**
     * Whatever writes the theme setting must use this same key.
     */
    private static final String THEME_PREFERENCE = "theme_preference";
    private final SharedPreferences mPreferences;

    private PreferencesUtility(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Every call builds a new wrapper, so nothing is cached and each read sees the current
     * setting.
     */
    public static PreferencesUtility getInstance(Context context) {
        return new PreferencesUtility(context);
    }

    /**
     * The stored theme name ("dark", "black", ...), "light" when none is stored.
     */
    public String getTheme() {
        return mPreferences.getString(THEME_PREFERENCE, "light");
    }
}
