/*
 * Draws four vertical bars where one bar at a time swells and shrinks while the rest stay at their
 * resting size. On the first draw the geometry is computed into per-phase lookup tables. Each
 * onDraw then picks the active bar from the frame counter, draws all four bars and advances the
 * frame. startAnimation invalidates and posts a delayed MSG_START to LineHandler, which calls
 * startAnimation again, giving a redraw roughly every 32 ms until stopAnimation clears the queue.
 */
package com.calmeno.common.commoneLoading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

public class LoadingLine extends View {
    private int frame;

    public static class LineHandler extends Handler{
        public static final int MSG_STOP = 0x01;
        public static final int MSG_START = 0x02;

        /**
         * Weak reference, so a pending message doesn't keep a detached view alive; a cleared
         * reference turns the message into a no-op.
         */
        WeakReference<LoadingLine> target;

        public LineHandler(LoadingLine target) {
            this.target = new WeakReference<LoadingLine>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                default:
                    break;
                case MSG_STOP:
                    if(target.get() != null){
                        target.get().stopAnimation();
                    }
                    break;
                case MSG_START:
                    if(target.get() != null){
                        target.get().startAnimation();
                    }
                    break;
            }
        }
    }

    private LineHandler handler = new LineHandler(this);

    /**
     * Frames per bar; the full cycle is 4 * framesPerLine = 40 frames.
     */
    private static int framesPerLine = 10;

    private float height;
    private float lineHeight;
    private float halfHeight;
    private float lineWidth;
    /**
     * Tables indexed by phase within a bar's 10-frame turn; lineX shares that length but only
     * indices 0 to 3 hold bar centres.
     */
    private float lineStrokeWidths[];
    private float lineOffsets[];
    private float lineTop[];
    private float lineX[];
    private float gap;
    private float padding;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean initialized;

    public LoadingLine(Context context) {
        this(context, null);
    }

    public LoadingLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#B3FDFDFD"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);

        lineOffsets = new float[framesPerLine];
        lineX = new float[framesPerLine];
        lineTop = new float[framesPerLine];
        lineStrokeWidths = new float[framesPerLine];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!initialized){
            height = canvas.getHeight();
            lineHeight = 0.8f * height;
            halfHeight = 0.5f * lineHeight;
            // canvas.getWidth() / 12 is integer division before the float assignment, so a width
            // of 125 gives 10, not 10.42.
            lineWidth = canvas.getWidth() / 12;
            paint.setStrokeWidth(lineWidth);
            padding = lineWidth;

            for (int i = 0; i < lineOffsets.length; i++) {
                // Length and stroke width follow sin(pi * i / 10), which is 0 at i = 0 and 1 at i
                // = 5. With height 100, halfHeight is 40, so phase 0 gives a bar 40 long from top
                // 30 and phase 5 a bar 80 long from top 10, each centred vertically. Stroke width
                // rises from lineWidth - 3 to lineWidth.
                lineOffsets[i] = (float) (halfHeight + (halfHeight * Math.sin(Math.PI * i / lineOffsets.length)))  ;
                lineTop[i] = (height - lineOffsets[i]) / 2;
                lineStrokeWidths[i] = (float) (lineWidth - 3 + (3 * Math.sin(Math.PI * i / lineOffsets.length)));
            }

            // With width 120: lineWidth 10, padding 10, gap (120 - 20 - 40) / 3 = 20, and bar
            // centres at 16, 46, 76 and 106; the extra 1 nudges every bar right.
            gap = (canvas.getWidth() - 2 * padding - 4 * lineWidth) / 3;
            lineX[0] = padding + lineWidth / 2 + 1;
            lineX[1] = lineX[0] + lineWidth + gap;
            lineX[2] = lineX[0] + 2 * lineWidth + 2 * gap;
            lineX[3] = lineX[0] + 3 * lineWidth + 3 * gap;
            initialized = true;
        }

        // Frames 0-9 animate bar 0, 10-19 bar 1, 20-29 bar 2 and 30-39 bar 3. Resting bars use
        // table index 0, and frame % framesPerLine gives the active bar's phase.
        if(frame < framesPerLine){
            paint.setStrokeWidth(lineStrokeWidths[frame % framesPerLine]);
            canvas.drawLine(lineX[0], lineTop[frame % framesPerLine], lineX[0], lineTop[frame % framesPerLine] + lineOffsets[frame % framesPerLine], paint);

            paint.setStrokeWidth(lineStrokeWidths[0]);
            canvas.drawLine(lineX[1], lineTop[0], lineX[1], lineTop[0] + lineOffsets[0], paint);
            canvas.drawLine(lineX[2], lineTop[0], lineX[2], lineTop[0] + lineOffsets[0], paint);
            canvas.drawLine(lineX[3], lineTop[0], lineX[3], lineTop[0] + lineOffsets[0], paint);

        } else if(frame < framesPerLine * 2){
            paint.setStrokeWidth(lineStrokeWidths[0]);
            canvas.drawLine(lineX[0], lineTop[0], lineX[0], lineTop[0] + lineOffsets[0], paint);

            paint.setStrokeWidth(lineStrokeWidths[frame % framesPerLine]);
            canvas.drawLine(lineX[1], lineTop[frame % framesPerLine], lineX[1], lineTop[frame % framesPerLine] + lineOffsets[frame % framesPerLine], paint);

            paint.setStrokeWidth(lineStrokeWidths[0]);
            canvas.drawLine(lineX[2], lineTop[0], lineX[2], lineTop[0] + lineOffsets[0], paint);
            canvas.drawLine(lineX[3], lineTop[0], lineX[3], lineTop[0] + lineOffsets[0], paint);
        } else if(frame < framesPerLine * 3){
            // No stroke width is set before these bars; they rely on the paint still holding
            // lineStrokeWidths[0], which every branch leaves set when it finishes.
            canvas.drawLine(lineX[0], lineTop[0], lineX[0], lineTop[0] + lineOffsets[0], paint);

            canvas.drawLine(lineX[1], lineTop[0], lineX[1], lineTop[0] + lineOffsets[0], paint);

            paint.setStrokeWidth(lineStrokeWidths[frame % framesPerLine]);
            canvas.drawLine(lineX[2], lineTop[frame % framesPerLine], lineX[2], lineTop[frame % framesPerLine] + lineOffsets[frame % framesPerLine], paint);

            paint.setStrokeWidth(lineStrokeWidths[0]);
            canvas.drawLine(lineX[3], lineTop[0], lineX[3], lineTop[0] + lineOffsets[0], paint);
        } else if(frame < framesPerLine * 4){
            canvas.drawLine(lineX[0], lineTop[0], lineX[0], lineTop[0] + lineOffsets[0], paint);

            canvas.drawLine(lineX[1], lineTop[0], lineX[1], lineTop[0] + lineOffsets[0], paint);

            canvas.drawLine(lineX[2], lineTop[0], lineX[2], lineTop[0] + lineOffsets[0], paint);

            paint.setStrokeWidth(lineStrokeWidths[frame % framesPerLine]);
            canvas.drawLine(lineX[3], lineTop[frame % framesPerLine], lineX[3], lineTop[frame % framesPerLine] + lineOffsets[frame % framesPerLine], paint);
            paint.setStrokeWidth(lineStrokeWidths[0]);
        }

        frame++;
        // Wraps after 40 frames, about 1.28 s at the 32 ms post delay.
        frame %= framesPerLine * 4;
    }

    public void startAnimation(){
        handler.removeCallbacksAndMessages(null);
        invalidate();
        handler.sendEmptyMessageDelayed(LineHandler.MSG_START, 32);
    }

    public void stopAnimation(){
        handler.removeCallbacksAndMessages(null);
    }
}
