/*
 * Reads and writes boolean and int values in a single preferences file private to the app.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences.
 */
public class SharePreferenceUtil {
    private static SharedPreferences getPreferences(Context context) {
        // The file is named after the package, so every method here shares one store. Reads fall
        // back to the given default when a key is absent.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getSharePreferenceBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setPreferenceBoolean(Context context, String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read straight
        // after this sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getSharePreferenceInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setPreferenceInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
