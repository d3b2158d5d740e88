/*
 * Tells whether the app has a connected network and whether that network is Wi-Fi. It uses the
 * context BaseApplication holds, so callers pass no Context.
 */
package com.calmeno.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calmeno.common.baseapp.BaseApplication;

/**
 * Network state of the application's context.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return AppInfo.isNetworkConnected(BaseApplication.getAppContext());
    }

    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A connected non-Wi-Fi network gives false here, while isNetworkAvailable gives true for
        // it.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
