package com.calmeno.common.baseapp;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the app's live activities: BaseActivity pushes itself when created and leaves when
 * destroyed.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
