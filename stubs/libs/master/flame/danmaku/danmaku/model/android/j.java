package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.d;

/**
 * Stand-in for the DanmakuFlameMaster library (not served by any registry): measures and draws
 * one item, text or spanned text. Subclasses may draw a background or change the outline.
 */
public class j {

    /** Measures the item's text with its size into z (width) and A (height), padding included. */
    public void a(d danmaku, TextPaint paint, boolean fromWorkerThread) {
        paint.setTextSize(danmaku.v);
        StaticLayout layout = layout(danmaku, paint);
        danmaku.z = layout.getWidth() + 2 * danmaku.x;
        danmaku.A = layout.getHeight() + 2 * danmaku.x;
    }

    /** Draws the text's outline in the shadow colour, offset by one pixel. */
    public void a(d danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        if (danmaku.q == 0) {
            return;
        }
        TextPaint shadow = new TextPaint(paint);
        shadow.setColor(danmaku.q);
        canvas.save();
        canvas.translate(left + danmaku.x + 1, top + danmaku.x + 1);
        layout(danmaku, shadow).draw(canvas);
        canvas.restore();
    }

    /** Draws behind the item; nothing by default. */
    public void a(d danmaku, Canvas canvas, float left, float top) {
    }

    /** Draws the whole item: background, outline, then the text in its colour. */
    public void draw(d danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        a(danmaku, canvas, left, top);
        a(danmaku, null, canvas, left, top, paint);
        paint.setColor(danmaku.w);
        canvas.save();
        canvas.translate(left + danmaku.x, top + danmaku.x);
        layout(danmaku, paint).draw(canvas);
        canvas.restore();
    }

    private static StaticLayout layout(d danmaku, TextPaint paint) {
        CharSequence text = danmaku.m == null ? "" : danmaku.m;
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        return new StaticLayout(text, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }
}
