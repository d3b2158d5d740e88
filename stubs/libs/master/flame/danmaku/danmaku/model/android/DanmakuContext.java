package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;

import master.flame.danmaku.danmaku.model.d;

/**
 * Stand-in for the DanmakuFlameMaster library (not served by any registry): the settings a view
 * draws with, and t, the factory of new items. The setters return the context for chaining.
 */
public class DanmakuContext {
    public final Factory t = new Factory();
    public float speedFactor = 1f;
    public j stuffer = new j();
    public b.a proxy;
    public HashMap<Integer, Integer> maxLines = new HashMap<>();

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** The text style (shadow, stroke...) and its values; this plain renderer draws one style. */
    public DanmakuContext a(int style, float[] values) {
        return this;
    }

    /** Merging of duplicates; this plain renderer shows each item. */
    public DanmakuContext h(boolean mergeDuplicates) {
        return this;
    }

    /** Scroll time factor: an item stays on screen this many times the base duration. */
    public DanmakuContext c(float speedFactor) {
        this.speedFactor = speedFactor;
        return this;
    }

    /** Text scale; this plain renderer draws each item at its own size. */
    public DanmakuContext b(float textScale) {
        return this;
    }

    public DanmakuContext a(j stuffer, b.a proxy) {
        this.stuffer = stuffer;
        this.proxy = proxy;
        return this;
    }

    /** The most rows each item type may take. */
    public DanmakuContext a(HashMap<Integer, Integer> maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    /** Overlapping by item type; this plain renderer gives each item its own row. */
    public DanmakuContext c(HashMap<Integer, Boolean> preventOverlapping) {
        return this;
    }

    public static class Factory {
        /** A new item of the type (1 scrolls right to left). */
        public d a(int type) {
            return new d(type);
        }
    }
}
