package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.m;

/**
 * Stand-in for the DanmakuFlameMaster library (not served by any registry): a list of danmaku
 * items in the order they were added.
 */
public class e implements m {
    private final List<d> items = new ArrayList<>();

    @Override
    public synchronized void add(d item) {
        items.add(item);
    }

    @Override
    public synchronized List<d> items() {
        return items;
    }
}
