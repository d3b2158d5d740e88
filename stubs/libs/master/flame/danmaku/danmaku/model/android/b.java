package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.d;

/**
 * Stand-in for the DanmakuFlameMaster library (not served by any registry): holds the callback
 * that hears when an item is about to be drawn for the first time and when it leaves the screen.
 */
public class b {
    public static abstract class a {
        public abstract void a(d danmaku, boolean fromWorkerThread);

        public abstract void a(d danmaku);
    }
}
