/*
 * Blurs images loaded through Glide. transform copies the source into an ARGB_8888 bitmap, taken
 * from Glide's pool when one of that size is free, and passes the copy to RenderScriptBlur with
 * the configured radius.
 */
package com.calmeno.common.commonutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs a copy of the image with RenderScriptBlur.
 */
public class BlurTransformation extends BitmapTransformation {

    /** ScriptIntrinsicBlur's largest radius. */
    private static final int DEFAULT_RADIUS = 25;

    private final Context context;
    private final int radius;

    public BlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    public BlurTransformation(Context context, int radius) {
        super(context);
        // Only the application context is kept, so the transformation holds no activity for as
        // long as Glide keeps it.
        this.context = context.getApplicationContext();
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Drawing at 0,0 with no paint copies the pixels unchanged, so toTransform itself is never
        // blurred.
        new Canvas(bitmap).drawBitmap(toTransform, 0, 0, null);
        return RenderScriptBlur.blurBitmap(context, bitmap, radius);
    }

    @Override
    public String getId() {
        // The radius is part of the id, so results with different radii are cached apart; a radius
        // of 25 gives the class name followed by 25.
        return getClass().getName() + radius;
    }
}
