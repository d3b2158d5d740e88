/*
 * Colors, tints or clears the status bar using different mechanisms per API level. On Lollipop and
 * later it uses window flags and Window.setStatusBarColor. On KitKat it makes the bar translucent
 * and inserts a colored View at index 0 of the decor view, pushes the content layout down by the
 * status bar height, and records this with a Boolean tag on the decor view.
 * setStatusBarOverlayCompat and setStatusBarTransparent use that tag to remove the view and the
 * margin, and setStatusBarColor uses it to recolor instead of inserting again. Below KitKat the
 * methods change nothing, and the content view must already be set because child 0 of
 * android.R.id.content is read.
 */
package com.calmeno.common.commonutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarUtils {
    /**
     * 状态栏默认透明度
     */
    public static final int STATUS_BAR_ALPHA = 112;

    /**
     * 完全透明
     */
    private static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");

    /**
     * 半透明
     */
    private static final int SEMI_TRANSPARENT_COLOR = Color.parseColor("#40000000");

    /**
     * 设置状态栏透明度
     */
    public static void setStatusBarColorWithAlpha(Activity activity, int baseColor, int alpha) {
        // Pre-darkens baseColor toward black instead of using real transparency, so the bar gets
        // an opaque color. For white with alpha 112, each channel becomes (int)(255 × 0.5608 +
        // 0.5) = 143, giving 0xFF8F8F8F.
        setStatusBarColor(activity, blendColorAlpha(baseColor, alpha));
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        // Child 0 of the content frame is the layout from setContentView. The KitKat branch casts
        // its layout params to FrameLayout.LayoutParams.
        View realWindowContentView = contentViewGroup.getChildAt(0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        // The translucent flag is set for KitKat. The Lollipop branch clears it again at once,
        // because there the bar is colored directly.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0 以上Android 系统
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to have any
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            if (null != realWindowContentView) {
                // Lets the content be padded below the now-opaque bar.
                ViewCompat.setFitsSystemWindows(realWindowContentView, true);
            }
        } else {
            ViewGroup windowDecorView = (ViewGroup) window.getDecorView();
            Object tag = windowDecorView.getTag();
            // A true tag means an earlier call already inserted the colored view and added the
            // margin. Only the color changes, which avoids a second view and a doubled margin.
            if (null != tag && tag instanceof Boolean && (Boolean) tag) {
                View statusBarView = windowDecorView.getChildAt(0);
                if (null != statusBarView) {
                    statusBarView.setBackgroundColor(color);
                }
            } else {
                // On the first KitKat call the translucent bar overlaps the content, so the
                // content is shifted down by exactly the bar height. For example, a 72 px bar adds
                // 72 to topMargin.
                int statusBarHeight = getStatusBarHeight(activity);
                if (null != realWindowContentView) {
                    ViewCompat.setFitsSystemWindows(realWindowContentView, false);
                    FrameLayout.LayoutParams realContentParams = (FrameLayout.LayoutParams) realWindowContentView
                            .getLayoutParams();
                    realContentParams.topMargin += statusBarHeight;
                    realWindowContentView.setLayoutParams(realContentParams);
                }
                View statusBarNewView = new View(activity);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP;
                layoutParams.height = statusBarHeight;
                statusBarNewView.setLayoutParams(layoutParams);
                statusBarNewView.setBackgroundColor(color);
                // Inserted at index 0, which is where the other methods look for it with
                // getChildAt(0) and removeViewAt(0). The tag records that it exists.
                windowDecorView.addView(statusBarNewView, 0);
                windowDecorView.setTag(true);
            }
        }
    }

    /**
     * 设置全屏状态栏字体变暗
     */
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0 以上Android 系统
            // setSystemUiVisibility replaces all flags, so any earlier layout or fullscreen flags
            // are dropped and only dark status bar icons remain.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0 以上Android 系统
            // On 5.x the icons cannot be darkened, so the bar is tinted a 0x40-alpha black
            // instead.
            activity.getWindow().setStatusBarColor(SEMI_TRANSPARENT_COLOR);
        }
    }

    /**
     * 设置状态栏悬浮于顶部
     * 不会在顶部预留出状态栏高度的 padding
     */
    public static void setStatusBarOverlay(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0 以上Android 系统
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content draw under the bar. Unlike
            // setStatusBarOverlayCompat, this method leaves the content view and any KitKat
            // colored view unchanged.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏悬浮于顶部
     * 并去掉内容视图顶部为状态栏预留的间距
     */
    public static void setStatusBarOverlayCompat(Activity activity) {
        ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        View realWindowContentView = contentViewGroup.getChildAt(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0 以上Android 系统
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (null != realWindowContentView) {
                // Without this, the content would still be padded below the bar it is meant to sit
                // under.
                ViewCompat.setFitsSystemWindows(realWindowContentView, false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup windowDecorView = (ViewGroup) activity.getWindow().getDecorView();
            // The colored view that setStatusBarColor inserted sits in the decor view.
            if (Boolean.TRUE.equals(windowDecorView.getTag())) {
                // Removes the colored view inserted by setStatusBarColor on KitKat.
                windowDecorView.removeViewAt(0);
            }
            realWindowContentView = contentViewGroup.getChildAt(0);
            if (null != realWindowContentView) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) realWindowContentView.getLayoutParams();
                int statusBarHeight = getStatusBarHeight(activity);
                // Subtracts only when the margin is at least the bar height, so it never goes
                // negative. A margin of 72 with a 72 px bar becomes 0, while a margin of 40 is
                // left unchanged.
                if (null != layoutParams && layoutParams.topMargin >= statusBarHeight) {
                    layoutParams.topMargin -= statusBarHeight;
                    realWindowContentView.setLayoutParams(layoutParams);
                }
            }
            // Marks that no colored view is present, so a later setStatusBarColor inserts a fresh
            // one and margin.
            windowDecorView.setTag(false);
        }
    }

    /**
     * 重置状态栏
     */
    public static void resetStatusBar(Activity activity) {
        // Equivalent to setStatusBarTransparent with isAlpha false.
        setStatusBarTransparent(activity, false);
    }

    /**
     * 设置状态栏全透明
     *
     * @param isAlpha  是否全透明，false 为根据状态栏透明度变浅
     */
    public static void setStatusBarTransparent(Activity activity, boolean isAlpha) {
        Window window = activity.getWindow();
        ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        View realWindowContentView = contentViewGroup.getChildAt(0);
        if (null != realWindowContentView) {
            // Applied on every API level before the version check, so the content always draws
            // under the bar afterwards.
            ViewCompat.setFitsSystemWindows(realWindowContentView, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = getStatusBarHeight(activity);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0 以上Android 系统
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // With isAlpha true the translucent flag is cleared and the bar made fully
                // transparent. Otherwise the flag stays and the bar gets
                // blendColorAlpha(TRANSPARENT_COLOR, 112). All channels of that input are 0, so
                // the result is 0xFF000000.
                if (isAlpha) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(TRANSPARENT_COLOR);
                } else {
                    window.setStatusBarColor(blendColorAlpha(TRANSPARENT_COLOR, STATUS_BAR_ALPHA));
                }
                if (null != realWindowContentView) {
                    // Asks the framework to re-dispatch window insets so the changed
                    // fitsSystemWindows setting takes effect.
                    ViewCompat.requestApplyInsets(realWindowContentView);
                }
            } else {
                ViewGroup windowDecorView = (ViewGroup) window.getDecorView();
                Object tag = windowDecorView.getTag();
                // On KitKat this undoes setStatusBarColor only when its marker tag is true.
                if (null != tag && tag instanceof Boolean && (Boolean) tag) {
                    // Undoes setStatusBarColor's KitKat changes in the same order as
                    // setStatusBarOverlayCompat: remove the view, then reduce the margin, then
                    // reset the tag.
                    windowDecorView.removeViewAt(0);
                    realWindowContentView = contentViewGroup.getChildAt(0);
                    if (null != realWindowContentView) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) realWindowContentView.getLayoutParams();
                        if (null != layoutParams && layoutParams.topMargin >= statusBarHeight) {
                            layoutParams.topMargin -= statusBarHeight;
                            realWindowContentView.setLayoutParams(layoutParams);
                        }
                    }
                    windowDecorView.setTag(false);
                }
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimension, so callers add or
        // subtract nothing.
        if (resourceId <= 0) {
            return 0;
        }
        // getDimensionPixelOffset converts to pixels and truncates to an int.
        return context.getResources().getDimensionPixelOffset(resourceId);
    }

    /**
     * 透明度叠加
     *
     * @param baseColor 底色
     * @param alpha     叠加的透明度
     */
    private static int blendColorAlpha(int baseColor, int alpha) {
        // alpha 0 leaves the color unchanged (factor 1), and 255 turns it black (factor 0). The
        // base color's own alpha byte is ignored.
        float factor = 1 - alpha / 255f;
        int red = baseColor >> 16 & 0xFF;
        int green = baseColor >> 8 & 0xFF;
        int blue = baseColor & 0xFF;
        // Adding 0.5 before the int cast rounds each channel to the nearest value instead of
        // truncating it.
        red = (int) (red * factor + 0.5);
        green = (int) (green * factor + 0.5);
        blue = (int) (blue * factor + 0.5);
        // The alpha byte is forced to 0xFF, so the result is always opaque.
        return 0xFF << 24 | red << 16 | green << 8 | blue;
    }
}
