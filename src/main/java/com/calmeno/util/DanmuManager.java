/*
 * Drives a danmaku surface view. The constructor makes the view transparent and draws it on top;
 * init then builds a DanmakuContext with a custom drawer, attaches a parser and a callback, and
 * sizes the view from the saved Danmu_show_position preference. Each add method gets an item from
 * danmakuContext.t.a(1), fills it and passes it to danmakuView.b. The image and guard variants
 * wait for Glide to deliver a bitmap and then set the text to a span holding the picture, the user
 * name and the message. The inner drawer paints a rounded gradient backdrop behind items whose
 * text is a Spannable.
 */
package com.calmeno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calmeno.R;

import java.util.HashMap;

import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.m;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

public class DanmuManager {
    private Context context;
    private DanmakuContext danmakuContext;
    private master.flame.danmaku.a.f danmakuView;
    private a_2 parser;
    /**
     * Holds the item most recently obtained by an add method; each add overwrites it, and the
     * field is package-visible.
     */
    master.flame.danmaku.danmaku.model.d currentDanmu;
    private String shadowColor;
    /**
     * Read once in init; setPosition divides it into thirds, so the layout does not follow later
     * changes in screen height.
     */
    private int screenHeight = 0;
    /**
     * Passed to the context together with GradientDanmuDrawer in init.
     */
    private master.flame.danmaku.danmaku.model.android.b.a renderCallback = new master.flame.danmaku.danmaku.model.android.b.a() {
        @Override
        public void a(master.flame.danmaku.danmaku.model.d danmaku, boolean fromWorkerThread) {
            if (danmaku.m instanceof Spanned) {

            }
        }

        @Override
        public void a(master.flame.danmaku.danmaku.model.d danmaku) {

        }
    };
    /**
     * Starts at 1, the type configured in init; addDanmu changes it to 2 only once and never sets
     * it back.
     */
    private int danmuType = 1;

    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    public master.flame.danmaku.a.f getDanmakuView() {
        return danmakuView;
    }

    /**
     * The view must be a non-null DanmakuSurfaceView, because it is cast and used here before init
     * runs.
     */
    public DanmuManager(Context context, master.flame.danmaku.a.f danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;
        ((DanmakuSurfaceView) this.danmakuView).setZOrderOnTop(true);
        ((DanmakuSurfaceView) this.danmakuView).getHolder().setFormat(PixelFormat.TRANSPARENT);
        init();
    }

    public a_2 getParser() {
        return parser;
    }

    private void init() {
        screenHeight = AppInfo.getScreenHeight(context);

        HashMap<Integer, Integer> maxLines = new HashMap<>();
        maxLines.put(1, 5);


        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuContext = DanmakuContext.a();
        danmakuContext.a(1, new float[]{3.0f})
                .h(false)
                .c(1.8f)
                .b(1.1f)
                .a(new GradientDanmuDrawer(), renderCallback)
                .a(maxLines)
                .c(overlappingEnablePair);

        if (danmakuView != null) {
            parser = new a_2() {
                @Override
                protected m a() {
                    return new master.flame.danmaku.danmaku.model.android.e();
                }
            };
            // Of the four callback methods, only b() does anything, and it calls danmakuView.g().
            danmakuView.setCallback(new master.flame.danmaku.a.c.a() {
                @Override
                public void a(master.flame.danmaku.danmaku.model.f danmakuTimer) {
                }

                @Override
                public void a() {

                }

                @Override
                public void a(master.flame.danmaku.danmaku.model.d danmaku) {
                }

                @Override
                public void b() {
                    danmakuView.g();
                }
            });
            danmakuView.a(parser, danmakuContext);
            danmakuView.a(true);
            // A stored 5 or 6 selects that position. Any other value, including the 0 SpHelper
            // returns for a missing key, falls through to 7, the full-height layout.
            if (SpHelper.getInt(context, "Danmu_show_position") == 5) {
                setPosition(5);
            } else if (SpHelper.getInt(context, "Danmu_show_position") == 6) {
                setPosition(6);
            } else {
                setPosition(7);
            }
        }
    }

    /**
     * The first call with blone switches the context to type 2 and colours that one item
     * red. After that, danmuType stays 2, so later blone calls skip this whole block.
     */
    public void addDanmu(final String danmuContent, boolean blone) {
        shadowColor = "#00000000";
        currentDanmu = danmakuContext.t.a(1);
        // Nothing is added when no item is available or there is no view.
        if (currentDanmu == null || danmakuView == null) {
            return;
        }
        currentDanmu.y = 1;
        currentDanmu.I = true;
        // The text size comes from the danmu_text_size resource here, while the other add methods
        // compute it from the parser.
        currentDanmu.v = context.getResources().getInteger(R.integer.danmu_text_size);
        if (blone && danmuType != 2) {
            danmuType = 2;
            danmakuContext.a(danmuType, new float[]{3f});
            currentDanmu.w = Color.RED;
        }
        currentDanmu.d(danmakuView.getCurrentTime());
        currentDanmu.m = danmuContent;
        currentDanmu.q = -1;
        currentDanmu.t = context.getResources().getColor(R.color.danmu_shadow);
        Log.d("DanMuColor", "addDanMu: " + currentDanmu.t);
        danmakuView.b(currentDanmu);
    }

    /**
     * Works like addDanmu without the type switch. blone only colours this one item red, the
     * caller's shadowColor int goes into q, and the shadowColor field is reset to transparent.
     */
    public void addDanmuWithType(final String danmuContent, boolean blone, int shadowColor) {
        this.shadowColor = "#00000000";
        currentDanmu = danmakuContext.t.a(1);
        if (currentDanmu == null || danmakuView == null) {
            return;
        }
        currentDanmu.y = 1;
        currentDanmu.I = true;
        // Computed from parser.b().g(). For example, a value of 1.6 gives (1.6 - 0.6) * 18 = 18.
        currentDanmu.v = (parser.b().g() - 0.6f) * 18;
        if (blone) {
            currentDanmu.w = Color.RED;
        }
        currentDanmu.d(danmakuView.getCurrentTime());
        currentDanmu.m = danmuContent;
        currentDanmu.q = shadowColor;
        danmakuView.b(currentDanmu);
    }

    /**
     * The item is not added here. Glide's callback sets its text and adds it once the avatar
     * bitmap loads, or once loading fails. The time passed to d is the view's current time plus
     * 1200, where addDanmu passes the time unchanged.
     */
    public void addImageDanmu(final String danmuContent, boolean blone, final String userName, final String shadowColor, final String headImage) {
        this.shadowColor = shadowColor;
        currentDanmu = danmakuContext.t.a(1);
        if (currentDanmu == null || danmakuView == null) {
            return;
        }

        currentDanmu.a(1, shadowColor);
        currentDanmu.x = 5;
        currentDanmu.y = 1;
        currentDanmu.I = true;
        currentDanmu.v = (parser.b().g() - 0.6f) * 18;
        currentDanmu.t = 0;
        currentDanmu.d(danmakuView.getCurrentTime() + 1200);
        // The callbacks fill this item even when a later add has replaced currentDanmu.
        final master.flame.danmaku.danmaku.model.d danmu = currentDanmu;
        Glide.with(context).load(headImage).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setAntiAlias(true);
                // The corner radius equals the larger side, for example 120 for a 120x80 bitmap.
                // That exceeds half of either side, so the square bounds set next draw the picture
                // as a circle.
                circularBitmapDrawable.setCornerRadius(Math.max(resource.getWidth(), resource.getHeight()));
                // Bounds from 20 to 95 on both axes give a 75 by 75 picture, offset by 20 from the
                // span's origin.
                circularBitmapDrawable.setBounds(20, 20, 95, 95);

                danmu.m = buildImageSpan(circularBitmapDrawable, userName, danmuContent);
                danmakuView.b(danmu);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The item is still added after a failure, with the default_head_icon drawable in
                // place of the avatar.
                super.onLoadFailed(e, errorDrawable);
                Drawable drawable = context.getResources().getDrawable(R.drawable.default_head_icon);
                drawable.setBounds(20, 20, 95, 95);
                danmu.m = buildImageSpan(drawable, userName, danmuContent);
                danmakuView.b(danmu);
            }
        });
    }

    /**
     * Follows the same flow as addImageDanmu, but the bitmap is the guard_danmu_frame drawable
     * rather than headImage, and the method makes no a(1, shadowColor) call on the item.
     */
    public void addGuardDanmu(final String danmuContent, boolean blone, final String userName, final String shadowColor, final String headImage) {
        this.shadowColor = shadowColor;
        currentDanmu = danmakuContext.t.a(1);
        if (currentDanmu == null || danmakuView == null) {
            return;
        }

        currentDanmu.x = 5;
        currentDanmu.y = 1;
        currentDanmu.I = true;
        currentDanmu.v = (parser.b().g() - 0.6f) * 18;
        currentDanmu.t = 0;
        currentDanmu.d(danmakuView.getCurrentTime() + 1200);
        // The callbacks fill this item even when a later add has replaced currentDanmu.
        final master.flame.danmaku.danmaku.model.d danmu = currentDanmu;
        Glide.with(context).load(R.drawable.guard_danmu_frame).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setAntiAlias(true);
                circularBitmapDrawable.setCornerRadius(Math.max(resource.getWidth(), resource.getHeight()));
                circularBitmapDrawable.setBounds(20, 20, 95, 95);

                danmu.m = buildImageSpan(circularBitmapDrawable, userName, danmuContent);
                danmakuView.b(danmu);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                Drawable drawable = context.getResources().getDrawable(R.drawable.default_head_icon);
                drawable.setBounds(20, 20, 95, 95);
                danmu.m = buildImageSpan(drawable, userName, danmuContent);
                danmakuView.b(danmu);
            }
        });
    }

    /**
     * 5 gives a view one third of the screen high at the top; 6 keeps that height and adds a top
     * margin of two thirds; 7 uses the full height. On a 1000-pixel screen, 6 gives height 333 and
     * margin 666, and integer division leaves 1 pixel unused. 8 and 9 only make view calls and
     * leave the layout alone. Any other value does nothing. The layout params must be
     * RelativeLayout ones.
     */
    public void setPosition(int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getView().getLayoutParams();
        if (position == 6) {
            layoutParams.height = screenHeight / 3;
            layoutParams.setMargins(0, screenHeight / 3 * 2, 0, 0);
            danmakuView.getView().setLayoutParams(layoutParams);
        } else if (position == 5) {
            layoutParams.height = screenHeight / 3;
            layoutParams.setMargins(0, 0, 0, 0);
            danmakuView.getView().setLayoutParams(layoutParams);
        } else if (position == 7) {
            layoutParams.height = screenHeight;
            layoutParams.setMargins(0, 0, 0, 0);
            danmakuView.getView().setLayoutParams(layoutParams);
        } else if (position == 8) {
            danmakuView.c(true);
            danmakuView.n();
        } else if (position == 9) {
            danmakuView.m();
        }
    }

    private SpannableStringBuilder buildImageSpan(Drawable drawable, String userName, String danmuContent) {
        // The placeholder word "bitmap" is fully covered by the ImageSpan, so only the picture
        // shows. It is followed by a space, the user name, a space and the message; for userName
        // "u1" and message "hi" the visible text after the picture is " u1 hi".
        SpannableStringBuilder spannable = new SpannableStringBuilder("bitmap");
        spannable.setSpan(new ImageSpan(drawable), 0, "bitmap".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(" " + userName + " " + danmuContent);

        return spannable;
    }

    /**
     * Overrides three drawer hooks. The first sets x to 10 on every item that reaches it and then
     * delegates to the superclass. The second draws nothing. The third paints a rounded gradient
     * rectangle behind Spannable items.
     */
    class GradientDanmuDrawer extends master.flame.danmaku.danmaku.model.android.j {

        /**
         * Reused on every draw; it gets a new shader on each call.
         */
        final Paint paint = new Paint();
        final RectF rect = new RectF();


        @Override
        public void a(master.flame.danmaku.danmaku.model.d danmaku, TextPaint paint, boolean fromWorkerThread) {
            danmaku.x = 10;
            super.a(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void a(master.flame.danmaku.danmaku.model.d danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        }

        @Override
        public void a(master.flame.danmaku.danmaku.model.d danmaku, Canvas canvas, float left, float top) {

            rect.left = left;
            // The right edge lies z + 200 past left and the top lies 30 below top. bottom takes A
            // directly, not as an offset from top.
            rect.right = left + danmaku.z + 200;
            rect.top = top + 30;
            rect.bottom = danmaku.A;

            if (danmaku.m instanceof Spannable) {
                String shadowColor = "";
                if (danmaku.b(1) != null) {
                    shadowColor = (String) danmaku.b(1);
                } else {
                    shadowColor = "#00000000";
                }
                // An empty colour string maps to transparent, because "".endsWith(s) is true only
                // when s is empty. The gradient runs from that colour at x 0 to transparent at
                // rect.right and mirrors beyond that point. A malformed string makes
                // Color.parseColor throw.
                paint.setShader(new LinearGradient(0, 0, rect.right, 0, Color.parseColor("".endsWith(shadowColor) ? "#00000000" : shadowColor), Color.parseColor("#00000000"), Shader.TileMode.MIRROR));
                danmaku.q = -1;
                canvas.drawRoundRect(rect, 100, 100, paint);
            }
        }
    }
}
