package master.flame.danmaku.danmaku.model;

import android.util.SparseArray;

/**
 * Stand-in for the DanmakuFlameMaster library (not served by any registry): one danmaku item.
 * Its fields keep the names the app sets: m text, v text size, w text colour, q shadow colour,
 * t underline colour, x padding, y priority, I live, z and A the measured width and height.
 */
public class d {
    public CharSequence m;
    public float v;
    public int w = 0xffffffff;
    public int q;
    public int t;
    public int x;
    public int y;
    public boolean I;
    public float z;
    public float A;
    public final int type;
    long time;
    private final SparseArray<Object> tags = new SparseArray<>();

    public d(int type) {
        this.type = type;
    }

    /** Sets the time, on the view's clock, at which the item enters the screen. */
    public void d(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void a(int key, Object tag) {
        tags.put(key, tag);
    }

    public Object b(int key) {
        return tags.get(key);
    }
}
