/*
 * Draws through onDraw, not on the library's locked surface canvas; the cache switch a(boolean)
 * and the frame-rate switch b(boolean) do nothing, and c(boolean) clears whatever its argument.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import java.util.List;

import master.flame.danmaku.a.c;
import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.d;

/**
 * Stand-in for the DanmakuFlameMaster library (not served by any registry): a danmaku view on
 * a SurfaceView, drawn by the plain draw handler c.
 */
public class DanmakuSurfaceView extends SurfaceView implements f {
    private final c handler = new c(this);

    public DanmakuSurfaceView(Context context) {
        super(context);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCallback(c.a callback) {
        handler.setCallback(callback);
    }

    @Override
    public void a(a_2 parser, DanmakuContext context) {
        handler.prepare(parser, context);
    }

    @Override
    public void a(boolean enabled) {
    }

    @Override
    public void g() {
        handler.start();
    }

    @Override
    public long getCurrentTime() {
        return handler.currentTime();
    }

    @Override
    public void b(d danmaku) {
        handler.add(danmaku);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void c(boolean clearScreen) {
        handler.clear();
    }

    @Override
    public void n() {
        handler.setHidden(true);
    }

    @Override
    public void m() {
        handler.setHidden(false);
    }

    @Override
    public void k() {
        handler.release();
    }

    @Override
    public void b(boolean show) {
    }

    /** The texts on screen now. */
    public List<String> getShownTexts() {
        return handler.shownTexts();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        handler.draw(canvas);
    }
}
