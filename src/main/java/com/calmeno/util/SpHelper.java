/*
 * Wraps the app's default SharedPreferences behind static typed getters and setters. The first
 * call to any method creates the preferences from the application context and caches them in a
 * static field, so the Context passed to later calls is not used. Writes use commit, which saves
 * synchronously on the calling thread. Getters without a default return 0, false or an empty
 * string for missing keys.
 */
package com.calmeno.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SpHelper {


    /**
     * Shared by every method; once set, it is never replaced.
     */
    private static SharedPreferences prefs;

    private static void initPrefs(Context context) {
        if (prefs == null) {
            // The application context keeps the caller's activity out of the static field.
            prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
    }

    public static void putInt(Context context, String key, int value) {
        if (prefs == null) {
            initPrefs(context);
        }
        prefs.edit().putInt(key, value).commit();

    }

    public static int getInt(Context context, String key) {
        if (prefs == null) {
            initPrefs(context);
        }
        // A missing key reads as 0, the same as a stored 0; DanmuManager relies on this when it
        // falls back to its default position.
        return prefs.getInt(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        if (prefs == null) {
            initPrefs(context);
        }
        prefs.edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        if (prefs == null) {
            initPrefs(context);
        }
        return prefs.getLong(key, 0);
    }


    public static void putFloat(Context context, String key, float value) {
        if (prefs == null) {
            initPrefs(context);
        }
        prefs.edit().putFloat(key, value).commit();

    }

    public static Float getFloat(Context context, String key) {
        if (prefs == null) {
            initPrefs(context);
        }
        return prefs.getFloat(key, 0);
    }

    public static Float getFloatOrDefault(Context context, String key, float defaultFloat) {
        if (prefs == null) {
            initPrefs(context);
        }
        return prefs.getFloat(key, defaultFloat);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            initPrefs(context);
        }
        prefs.edit().putBoolean(key, value).commit();
    }

    public static Boolean getBoolean(Context context, String key) {
        if (prefs == null) {
            initPrefs(context);
        }
        return prefs.getBoolean(key, false);
    }

    public static Boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
        if (prefs == null) {
            initPrefs(context);
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        if (prefs == null) {
            initPrefs(context);
        }
        prefs.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        if (prefs == null) {
            initPrefs(context);
        }
        // A missing key gives the empty string, not null; getStringOrDefault returns null only
        // when null is passed as the default.
        return prefs.getString(key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defaultStr) {
        if (prefs == null) {
            initPrefs(context);
        }
        return prefs.getString(key, defaultStr);
    }
}
