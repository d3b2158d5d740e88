/*
 * Stores and reads simple values in the app's default SharedPreferences, which are created lazily
 * on first use and cached in a static field. Each put writes synchronously with commit. Each get
 * falls back to a fixed default when the key is absent (0, 0L, 0f, false or ""), or to the
 * caller's default in the WithDefault variants. The Context argument of every method is passed
 * along but never used to pick the preferences.
 */
package com.calmeno.common.commonutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.calmeno.common.baseapp.BaseApplication;

public class SpUtils {

    /**
     * Shared by all methods. It stays null until the first put or get.
     */
    private static SharedPreferences sharedPreferences;

    private static void initPreferences(Context context) {
        if (null == sharedPreferences) {
            // Always uses BaseApplication's application context, ignoring the context argument, so
            // the cached instance is not tied to any Activity.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
        }
    }

    public static void putInt(Context context, String key, int value) {
        if (null == sharedPreferences) {
            initPreferences(context);
        }
        // commit writes to disk on the calling thread before returning, and its boolean success
        // result is discarded. Every put method works the same way.
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        if (null == sharedPreferences) {
            initPreferences(context);
        }
        // A missing key gives 0, which is indistinguishable from a stored 0. A key stored under
        // another type makes SharedPreferences throw ClassCastException.
        return sharedPreferences.getInt(key, 0);
    }

    public static int getIntWithDefault(Context context, String key, int defValue) {
        if (null == sharedPreferences) {
            initPreferences(context);
        }
        return sharedPreferences.getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        if (null == sharedPreferences) {
            initPreferences(context);
        }
        sharedPreferences.edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        if (null == sharedPreferences) {
            initPreferences(context);
        }
        return sharedPreferences.getLong(key, 0);
    }

    public static void putFloat(Context context, String key, float value) {
        if (null == sharedPreferences) {
            initPreferences(context);
        }
        sharedPreferences.edit().putFloat(key, value).commit();
    }

    public static Float getFloat(Context context, String key) {

        if (null == sharedPreferences) {
            initPreferences(context);
        }
        // The float is autoboxed, so the returned Float is never null.
        return sharedPreferences.getFloat(key, 0);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (null == sharedPreferences) {
            initPreferences(context);
        }
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static Boolean getBoolean(Context context, String key) {
        if (null == sharedPreferences) {
            initPreferences(context);
        }
        // Autoboxed as well, and false when the key is missing.
        return sharedPreferences.getBoolean(key, false);
    }

    public static Boolean getBooleanWithDefault(Context context, String key, boolean defValue) {
        if (null == sharedPreferences) {
            initPreferences(context);
        }
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        if (null == sharedPreferences) {
            initPreferences(context);
        }
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        if (null == sharedPreferences) {
            initPreferences(context);
        }
        // A missing key yields "", so callers cannot tell an absent key from a stored empty
        // string.
        return sharedPreferences.getString(key, "");
    }

    public static String getStringWithDefault(Context context, String key, @NonNull String defValue) {
        if (null == sharedPreferences) {
            initPreferences(context);
        }
        // The default is marked non-null, so this getter returns null only when null was stored.
        return sharedPreferences.getString(key, defValue);
    }


}
