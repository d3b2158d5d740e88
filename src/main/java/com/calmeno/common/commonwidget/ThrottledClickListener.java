/*
 * Passes a click on to onThrottledClick only if more than 1000 ms have passed since the last click
 * it passed on; dropped clicks do not restart the wait.
 */
package com.calmeno.common.commonwidget;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {

    public final static int MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = Calendar.getInstance().getTimeInMillis();

        if (now - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onThrottledClick(v);
        }
    }

    protected abstract void onThrottledClick(View v);
}
