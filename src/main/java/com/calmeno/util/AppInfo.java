package com.calmeno.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple static helpers about the app and its device; init() keeps the application context.
 */
public class AppInfo {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Puts cid first in the watch history, dropping its earlier place. */
    public static List<String> addToHistory(List<String> history, String cid) {
        List<String> list = new ArrayList<>(history);
        list.remove(cid);
        list.add(0, cid);
        return list;
    }

    public static String listToString(List<String> list) {
        return TextUtils.join(",", list);
    }

    public static String joinCids(List list) {
        return listToString(list);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app number sent as "an": the version code. */
    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /** Device time in seconds. */
    public static String getSystemTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Device time in seconds moved by the offset to the server's clock saved at the update check. */
    public static int getNowTime(Context context) {
        return Integer.parseInt(getSystemTime())
                + SpHelper.getInt(context, "server_current_and_system_time");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** MD5 of the text in lower-case hex. */
    public static String encrypt(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A lost stream is retried only while the device is awake. */
    public static boolean canReconnect() {
        return ((PowerManager) appContext.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
