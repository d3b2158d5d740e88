package com.calmeno.util;

import android.content.Context;
import android.text.TextUtils;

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
}
