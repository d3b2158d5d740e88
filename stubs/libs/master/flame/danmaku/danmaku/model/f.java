package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for the DanmakuFlameMaster library (not served by any registry): the view's clock,
 * the milliseconds since the view was started.
 */
public class f {
    public long a;
}
