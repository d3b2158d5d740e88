package com.calmeno.common.baseapp;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the common module; keeps the process-wide application context.
 */
public class BaseApplication extends Application {

    private static BaseApplication baseApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
    }

    public static Context getAppContext() {
        return baseApplication;
    }
}
