/*
 * Loads images through Glide in three ways: blocking loads that return a scaled Bitmap, a plain
 * HTTP download that skips Glide, and display methods that load a URL, File or resource id
 * straight into an ImageView. The display methods share one pattern. They reject a null ImageView,
 * cache all decoded variants on disk, and most of them show live_loading_bg while loading and on
 * error. They then add cropping, a thumbnail, a decode format or a blur transformation. loadBitmap
 * and getBitmap communicate through a static field, so getBitmap only sees the result of the most
 * recent loadBitmap call.
 */
package com.calmeno.common.commonutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.calmeno.common.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

/**
 * 图片加载工具类
 */
public class ImageLoader {

    /**
     * Holds the result of the latest loadBitmap call for getBitmap. Each call overwrites it, so
     * the last call wins.
     */
    public static Bitmap bitmap;

    public static void loadBitmap(Context context, final String url, final int imageWidth, final int imageHeight) {

        // Cleared first so that a null url or a failed load makes getBitmap return null rather
        // than an earlier image.
        bitmap = null;
        if (url != null) {
            try {
                // get() blocks the calling thread until Glide has decoded the image, scaled with
                // fitCenter to fit within imageWidth by imageHeight while keeping its aspect
                // ratio.
                bitmap = Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .fitCenter()
                        .into(imageWidth, imageHeight)
                        .get();
            } catch (Exception e) {
                // Every exception is swallowed, including interruption and load failure, and
                // bitmap stays null.
                e.printStackTrace();
            }
        }
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Same load as loadBitmap, but the result is returned instead of stored, and an empty url is
     * skipped as well as a null one.
     */
    public static Bitmap loadBitmapSync(Context context, final String url, final int imageWidth, final int imageHeight) {
        Bitmap result = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                result = Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .fitCenter()
                        .into(imageWidth, imageHeight)
                        .get();
            }
        } catch (InterruptedException e) {
            // Only InterruptedException and ExecutionException are caught here, so other runtime
            // exceptions from Glide reach the caller. In both caught cases the method returns
            // null.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches with a single HTTP GET, without Glide's caches or scaling, and decodes the full-size
     * image. It returns null on a malformed URL, on a connection failure, or when the body is not
     * a decodable image.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL pictureUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) pictureUrl.openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            // the timeout only takes effect when set before connecting
            conn.setConnectTimeout(6000);
            conn.connect();
            InputStream in = conn.getInputStream();
            // decodeStream returns null rather than throwing when the bytes are not an image.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 将图片加载到imageView上，使用传入的两个图片资源
     */
    public static void displayImage(Context context, ImageView imageView, String url, int placeholderRes, int errorRes) {
        // Fails before any Glide work starts. Each display method below starts with the same
        // check.
        if (null == imageView) {
            throw new IllegalArgumentException("argument error");
        }

        // placeholderRes and errorRes go to the builder unchanged; the Javadoc treats both as
        // image resources.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderRes)
                .error(errorRes)
                .crossFade()
                .into(imageView);
    }

    /**
     * 将图片加载到imageView上，使用默认的加载图；
     * 缓存策略为DiskCacheStrategy.ALL
     */
    public static void displayImageWithPlaceholder(Context context, ImageView imageView, String url) {
        if (null == imageView) {
            throw new IllegalArgumentException("argument error");
        }

        // centerCrop fills the whole view and crops whatever overflows. The same drawable serves
        // as both placeholder and error image.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.live_loading_bg)
                .error(R.drawable.live_loading_bg)
                .into(imageView);
    }

    /**
     * 将指定File的图片加载到imageView上，使用默认的加载图；
     * 缓存策略为DiskCacheStrategy.ALL
     */
    public static void displayImageFromFile(Context context, ImageView imageView, File file) {
        if (null == imageView) {
            throw new IllegalArgumentException("argument error");
        }

        // Same options as displayImageWithPlaceholder, but loaded from a File and with a
        // cross-fade when the image arrives.
        Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.live_loading_bg)
                .error(R.drawable.live_loading_bg)
                .crossFade()
                .into(imageView);
    }

    /**
     * 以Bitmap形式加载图片，比例参数为0.5；
     * 缓存策略为DiskCacheStrategy.ALL
     */
    public static void displayImageWithThumbnail(Context context, ImageView imageView, String url) {
        if (null == imageView) {
            throw new IllegalArgumentException("argument error");
        }

        // thumbnail(0.5F) runs a second request at half the target size, which can appear before
        // the full-size image finishes.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.live_loading_bg)
                .error(R.drawable.live_loading_bg)
                .thumbnail(0.5F)
                .into(imageView);
    }

    /**
     * 使用ARGB_8888格式加载图片
     */
    public static void displayImageArgb8888(Context context, ImageView imageView, String url) {
        if (null == imageView) {
            throw new IllegalArgumentException("argument error");
        }

        // Requests 32-bit ARGB_8888 decoding instead of Glide's default decode format. This costs
        // more memory per pixel but gives full colour depth and alpha.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.live_loading_bg)
                .error(R.drawable.live_loading_bg)
                .into(imageView);
    }

    /**
     * 使用glide加载本地资源文件图片，直接传入资源文件ID以及加载图片显示的ImageView即可
     */
    public static void displayResourceImage(Context context, ImageView imageView, int fileId) {
        if (null == imageView) {
            throw new IllegalArgumentException("argument error");
        }

        // Boxing the id selects Glide's resource-id overload of load.
        Glide.with(context)
                .load(Integer.valueOf(fileId))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.live_loading_bg)
                .error(R.drawable.live_loading_bg)
                .crossFade()
                .into(imageView);
    }

    /**
     * 使用自定义的Transformation对图片进行处理
     */
    public static void displayTransformedImage(Context context, ImageView imageView, String url) {
        if (null == imageView) {
            throw new IllegalArgumentException("argument error");
        }

        // No placeholder or error drawable is set, so the view keeps its current content until the
        // load succeeds. The blur uses BlurTransformation's context-only constructor.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .transform(new BitmapTransformation[]{new BlurTransformation(context)})
                .into(imageView);
    }

    /**
     * 使用两个Transformation处理图片，radius传给自定义的Transformation
     */
    public static void displayTransformedImageWithRadius(Context context, ImageView imageView, String url, int radius) {
        if (null == imageView) {
            throw new IllegalArgumentException("argument error");
        }

        // Transformations run in array order, so CenterCrop runs first and BlurTransformation blurs its
        // output with the given radius.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.live_loading_bg)
                .error(R.drawable.live_loading_bg)
                .transform(new BitmapTransformation[]{new CenterCrop(context),
                        new BlurTransformation(context, radius)})
                .into(imageView);
    }

    /**
     * 默认半径为4
     */
    public static void displayImageDefault(Context context, ImageView imageView, String url) {
        // Delegates with a blur radius of 4.
        displayTransformedImageWithRadius(context, imageView, url, 4);
    }
}
