package master.flame.danmaku.danmaku.model;

import java.util.List;

/**
 * Stand-in for the DanmakuFlameMaster library (not served by any registry): a set of danmaku
 * items, as a parser returns it and as the view keeps it.
 */
public interface m {
    void add(d item);

    List<d> items();
}
