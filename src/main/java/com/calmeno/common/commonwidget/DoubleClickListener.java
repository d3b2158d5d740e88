/*
 * Groups clicks into pairs and calls onDoubleClick when the second click of a pair comes less than
 * 1000 ms after the first.
 */
package com.calmeno.common.commonwidget;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {

    private int clickCount = 0;
    private long firstClickTime = 0;
    private long secondClickTime = 0;

    @Override
    public void onClick(View v) {
        clickCount++;

        if (clickCount == 1) {
            firstClickTime = System.currentTimeMillis();
        } else if (clickCount == 2) {

            secondClickTime = System.currentTimeMillis();
            if (secondClickTime - firstClickTime < 1000) {
                onDoubleClick(v);
            }

            // This reset runs after every second click, fast or slow, so a slow pair is dropped
            // whole and its second click does not start a new pair.
            clickCount = 0;
            firstClickTime = 0;
            secondClickTime = 0;
        }
    }

    protected abstract void onDoubleClick(View v);
}
