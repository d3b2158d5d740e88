package com.calmeno.common.commonutils;

import android.content.res.Resources;

public class DensityUtil {

    /** Converts dp to whole pixels with the screen density, rounding. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
