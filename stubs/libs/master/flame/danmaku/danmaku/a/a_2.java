package master.flame.danmaku.danmaku.a;

import master.flame.danmaku.danmaku.model.Displayer;
import master.flame.danmaku.danmaku.model.m;

/**
 * Stand-in for the DanmakuFlameMaster library (not served by any registry): a parser turns its
 * source into the items a view starts with.
 */
public abstract class a_2 {
    private Displayer displayer;

    protected abstract m a();

    public Displayer b() {
        return displayer;
    }

    /** Parses for the given screen. */
    public m parse(Displayer displayer) {
        this.displayer = displayer;
        return a();
    }
}
