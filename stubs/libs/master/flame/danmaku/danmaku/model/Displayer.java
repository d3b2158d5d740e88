package master.flame.danmaku.danmaku.model;

import android.util.DisplayMetrics;

/**
 * Stand-in for the DanmakuFlameMaster library (not served by any registry): what a parser knows
 * of the screen it parses for.
 */
public class Displayer {
    private final float scaledDensity;

    public Displayer(DisplayMetrics metrics) {
        scaledDensity = metrics.scaledDensity;
    }

    /** The screen's scaled density. */
    public float g() {
        return scaledDensity;
    }
}
