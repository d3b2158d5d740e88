/*
 * Glide transformation that redraws a bitmap with rounded corners at the source's own size,
 * ignoring the target width and height.
 */
package com.calmeno.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornerTransform extends BitmapTransformation {

    private float radius = 0f;

    /**
     * 默认圆角是4dp
     */
    public RoundedCornerTransform(Context context) {
        this(context, 4);
    }

    /**
     * @param roundingDp dp 为单位
     */
    public RoundedCornerTransform(Context context, int roundingDp) {
        super(context);

        // Uses the system display density, e.g. 4 dp at density 2.0 gives an 8 px radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * roundingDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int targetWidth, int targetHeight) {
        return makeRoundedBitmap(pool, source);
    }


    /**
     * @param pool 位图池
     */
    private Bitmap makeRoundedBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Reuses a pooled ARGB_8888 bitmap of the source size when the pool yields one, and
        // allocates a new bitmap otherwise.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the source pixels 1:1 inside the rounded rect, and anti-aliasing
        // smooths the curved edges.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The rounded radius is part of the cache id, so transforms with different radii are
        // cached apart, e.g. 8 px gives a name ending in 8.
        return getClass().getName() + Math.round(radius) ;
    }
}
