package master.flame.danmaku.a;

import android.view.View;

import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.d;

/**
 * Stand-in for the DanmakuFlameMaster library (not served by any registry): what a danmaku view
 * offers its callers.
 */
public interface f {
    void setCallback(c.a callback);

    /** Prepares the view with a parser and settings; the callback hears b() when ready. */
    void a(a_2 parser, DanmakuContext context);

    /** Turns the drawing cache on or off. */
    void a(boolean enabled);

    /** Starts the clock and the drawing. */
    void g();

    long getCurrentTime();

    /** Adds an item, shown once the clock reaches its time. */
    void b(d danmaku);

    View getView();

    /** Removes every item, and clears the screen when asked. */
    void c(boolean clearScreen);

    /** Hides the items. */
    void n();

    /** Shows the items again. */
    void m();

    /** Stops and lets go of everything. */
    void k();

    /** Shows the frame rate or not. */
    void b(boolean show);

    void setVisibility(int visibility);
}
