/*
 * Exposes static native methods implemented in the "security" library, which the static block
 * loads once when the class initializes, so no native call can run until that load succeeds.
 */
package com.calmeno.security;

import android.content.Context;

import java.util.Map;

public class SecureUtils {
    public static String cachedSign;

    static {
        System.loadLibrary("security");
    }

    public static native String getMptoken(String str, String str2, String str3);

    public static native String getSign(Context context);

    public static native boolean checkSign(Context context);

    public static native String getKey(Context context, String str);

    public static native int getRandomNum();

    public static native String getToken(Map map, String str);
}
