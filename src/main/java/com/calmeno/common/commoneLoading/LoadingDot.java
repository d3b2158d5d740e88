/*
 * Draws a looping three-dot animation with a 13-frame cycle. startAnimation invalidates the view
 * and posts a delayed MSG_START; DotHandler answers it by calling startAnimation again, so a
 * redraw is requested about every 72 ms until stopAnimation clears the queue. Each onDraw places
 * the dots from the current frame and then advances it, so frames step per draw rather than per
 * message.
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

public class LoadingDot extends View {
    private int frame;

    public static class DotHandler extends Handler{
        public static final int MSG_STOP = 0x01;
        public static final int MSG_START = 0x02;

        /**
         * Holds the view weakly so a queued message doesn't keep a detached view from being
         * collected; a cleared reference makes the message a no-op.
         */
        WeakReference<LoadingDot> target;

        public DotHandler(LoadingDot target) {
            this.target = new WeakReference<LoadingDot>(target);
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

    private DotHandler handler = new DotHandler(this);

    private static int frameCount = 13;

    private float canvasHeight;
    private float canvasWidth;
    private float radius;
    private float padding;
    private float centerY;
    private float halfSpan;
    private float step;

    private int midIndex;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean measured;

    public LoadingDot(Context context) {
        this(context, null);
    }

    public LoadingDot(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingDot(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#ff6941"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is taken from the canvas on the first draw and reused for every later frame.
        // For width 189: radius 21, padding 10.5, halfSpan 21, midIndex 7 and step 9, so the slots
        // sit 63 apart at x 31.5, 94.5 and 157.5.
        if(!measured){
            canvasHeight = canvas.getHeight();
            canvasWidth = canvas.getWidth();

            centerY = canvasHeight / 2;
            radius = canvasWidth / 9;
            padding = canvasWidth / 18;
            halfSpan = 2 * padding;

            midIndex = (frameCount + 1) / 2;
            step = (radius * 2 + halfSpan) / midIndex;

            measured = true;
        }
        float x1 = padding + radius + (step * frame);
        // Dot one moves right one step per frame and hops up to 2 * radius above centre;
        // |sin(frame * pi / 7)| is zero at frames 0 and 7, giving two hops per cycle.
        float y1 = (float) (centerY - Math.abs(Math.sin(frame * 2 * Math.PI / (frameCount + 1)) * radius * 2));
        // Dot two slides left one full slot (7 steps of 9 in the example) over frames 0 to 7, then
        // holds; dot three moves left only after frame 7.
        float x2 = padding + radius + halfSpan + 2 * radius - (frame < midIndex ? step * frame : step * midIndex);
        float y2 = centerY;
        float x3 = padding + radius + 2 * (halfSpan + 2 * radius) - (frame > midIndex ? step * (frame - midIndex) : 0);
        float y3 = centerY;

        canvas.drawCircle(x1, y1, radius, paint);
        canvas.drawCircle(x2, y2, radius, paint);
        canvas.drawCircle(x3, y3, radius, paint);

        frame++;
        frame %= frameCount;
    }

    public void startAnimation(){
        // Clearing first means repeated starts, from attach and visibility together, keep a single
        // loop rather than several.
        handler.removeCallbacksAndMessages(null);
        invalidate();
        handler.sendEmptyMessageDelayed(DotHandler.MSG_START, 72);
    }

    public void stopAnimation(){
        handler.removeCallbacksAndMessages(null);
    }
}
