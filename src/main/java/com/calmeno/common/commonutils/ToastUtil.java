/*
 * Shows short or long toasts from text or a string resource, all through BaseApplication's stored
 * context, so callers need no context of their own; that context is set only once
 * BaseApplication.onCreate has run.
 */
package com.calmeno.common.commonutils;

import android.widget.Toast;

import com.calmeno.common.baseapp.BaseApplication;

/**
 * Toasts shown with the application context.
 */
public class ToastUtil {

    public static void showShort(String msg) {
        Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(BaseApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showLong(int resId) {
        Toast.makeText(BaseApplication.getAppContext(), resId, Toast.LENGTH_LONG).show();
    }
}
