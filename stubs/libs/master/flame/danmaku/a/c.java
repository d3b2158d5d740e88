/*
 * Draws from the view's own onDraw on the main thread and re-posts itself every 40 ms while items
 * remain, whereas the library's draw handler runs on its own thread.
 */
package master.flame.danmaku.a;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.Displayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.m;

/**
 * Stand-in for the DanmakuFlameMaster library (not served by any registry): the draw handler
 * behind both danmaku views. It is a plain renderer, not the library's: it keeps the items it is
 * given and draws each one, scrolling right to left in rows, for its time on screen.
 */
public class c {
    private static final long BASE_DURATION = 3800;

    public interface a {
        void a(master.flame.danmaku.danmaku.model.f timer);

        void a();

        void a(d danmaku);

        void b();
    }

    private final View view;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final master.flame.danmaku.danmaku.model.f timer = new master.flame.danmaku.danmaku.model.f();
    private a callback;
    private DanmakuContext context;
    private m items;
    private long startedAt = -1;
    private boolean hidden;

    public c(View view) {
        this.view = view;
        view.setWillNotDraw(false);
    }

    public void setCallback(a callback) {
        this.callback = callback;
    }

    public void prepare(a_2 parser, DanmakuContext context) {
        this.context = context;
        items = parser.parse(new Displayer(view.getResources().getDisplayMetrics()));
        view.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.b();
                }
            }
        });
    }

    public void start() {
        startedAt = SystemClock.uptimeMillis();
        view.invalidate();
    }

    public long currentTime() {
        timer.a = startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt;
        return timer.a;
    }

    public void add(d danmaku) {
        if (items != null) {
            items.add(danmaku);
            view.postInvalidate();
        }
    }

    public void clear() {
        if (items != null) {
            items.items().clear();
        }
        view.postInvalidate();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        view.postInvalidate();
    }

    public void release() {
        startedAt = -1;
        items = null;
        callback = null;
    }

    /** The texts of the items on screen now, oldest first. */
    public List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (d item : shown(currentTime())) {
            texts.add(String.valueOf(item.m));
        }
        return texts;
    }

    private List<d> shown(long now) {
        List<d> shown = new ArrayList<>();
        if (items == null || startedAt < 0) {
            return shown;
        }
        synchronized (items) {
            for (Iterator<d> it = items.items().iterator(); it.hasNext(); ) {
                d item = it.next();
                if (now > item.getTime() + duration()) {
                    it.remove();
                    if (context.proxy != null) {
                        context.proxy.a(item);
                    }
                } else if (now >= item.getTime() && !hidden) {
                    shown.add(item);
                }
            }
        }
        return shown;
    }

    private long duration() {
        return (long) (BASE_DURATION * context.speedFactor);
    }

    public void draw(Canvas canvas) {
        long now = currentTime();
        List<d> shown = shown(now);
        float top = 0;
        int width = view.getWidth();
        for (int i = 0; i < shown.size(); i++) {
            d item = shown.get(i);
            Integer rows = context.maxLines.get(item.type);
            // The cap is checked against the item's index among all shown items, of any type, not
            // against the rows of that type as the library's per-type line limit is.
            if (rows != null && i >= rows) {
                break;
            }
            if (context.proxy != null && item.z == 0) {
                context.proxy.a(item, false);
            }
            context.stuffer.a(item, paint, false);
            float progress = (now - item.getTime()) / (float) duration();
            float left = width - (width + item.z) * progress;
            context.stuffer.draw(item, canvas, left, top, paint);
            top += item.A;
            if (callback != null) {
                callback.a(item);
            }
        }
        if (callback != null) {
            callback.a(timer);
        }
        if (!shown.isEmpty() || (items != null && !items.items().isEmpty())) {
            view.postInvalidateDelayed(40);
        } else if (callback != null) {
            callback.a();
        }
    }
}
