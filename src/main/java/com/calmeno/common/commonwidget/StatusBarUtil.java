/*
 * Sets the status-bar color and transparency for an activity, choosing a path by API level. From
 * 21 it uses the window's own status-bar color. On 19-20 it uses a translucent bar plus a colored
 * view inserted as the decor view's first child. The decor view's tag is the state those 19-20
 * paths share: true means that view exists and the content's top margin was raised by the bar
 * height. A later setStatusBarColor then only recolors that view. applyStatusBar and
 * setTranslucentStatusBarCompat remove it, lower the margin and set the tag to false.
 */
package com.calmeno.common.commonwidget;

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

public class StatusBarUtil {

    /**
     * Alpha used for the darkening blend in applyStatusBar's non-transparent case, on a 0-255
     * scale.
     */
    public static final int STATUS_BAR_ALPHA = 112;
    private static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");
    private static final int SEMI_TRANSPARENT_COLOR = Color.parseColor("#40000000");

    /**
     * 针对各种颜色值的混合方法
     *
     * @param activity    Activity
     * @param statusColor 状态栏颜色值
     * @param alpha       颜色alpha
     */
    public static void setStatusBarColorWithAlpha(Activity activity, int statusColor,
                                                  int alpha) {
        // The result is opaque, because alpha here darkens the color toward black instead of
        // making it see-through.
        setStatusBarColor(activity, blendColor(statusColor, alpha));
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity Activity
     * @param color    颜色值
     */
    public static void setStatusBarColor(Activity activity, int color) {
        final Window window = activity.getWindow();
        final ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        // The activity's root view, or null when no content view has been set yet.
        final View content = contentViewGroup.getChildAt(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On 21 and above, the translucent flag just added is cleared again, because
                // setStatusBarColor has no effect while it is set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
                if (content != null) {
                    // Fitting system windows pads the content so it sits below the now-opaque bar.
                    ViewCompat.setFitsSystemWindows(content, true);
                }
            } else {
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                // A true tag means an earlier call already inserted the status view and raised the
                // margin, so only the color changes and the margin is not raised twice.
                if (decorView.getTag() != null && decorView.getTag() instanceof Boolean && (Boolean) decorView.getTag()) {
                    View statusView = decorView.getChildAt(0);
                    if (statusView != null) {
                        statusView.setBackgroundColor(color);
                    }
                } else {
                    int statusBarHeight = getStatusBarHeight(activity);
                    View view = contentViewGroup.getChildAt(0);
                    if (view != null) {
                        ViewCompat.setFitsSystemWindows(view, false);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                        // The existing margin is kept and grows by one bar height, moving the
                        // content below the inserted view.
                        lp.topMargin += statusBarHeight;
                        view.setLayoutParams(lp);
                    }

                    View statusBarView = new View(activity);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.TOP;
                    layoutParams.height = statusBarHeight;
                    statusBarView.setLayoutParams(layoutParams);
                    statusBarView.setBackgroundColor(color);
                    // Index 0 makes this the decor view's first child, the slot the other methods
                    // remove by index.
                    decorView.addView(statusBarView, 0);
                    // Marks the decor view so later calls recolor or remove this view instead of
                    // adding another.
                    decorView.setTag(true);
                }
            }
        }
    }

    /**
     * 沉浸式状态栏模式并把状态栏内容变成黑色
     */
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The value is set rather than OR-ed in, so any other system UI flags on the decor
            // view are cleared.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//android 6.0以下将状态栏背景设置为半透明黑色,表示与字体区分
            activity.getWindow().setStatusBarColor(SEMI_TRANSPARENT_COLOR);
        }
    }

    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw behind the bar while keeping
            // insets steady. Unlike setTranslucentStatusBarCompat, this leaves fitsSystemWindows
            // and the 19-20 status view untouched.
            activity.getWindow().getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Passing the flag as both value and mask turns that one flag on and leaves the others
            // alone.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置透明状态栏的内容适配
     *
     * @param activity Activity
     */
    public static void setTranslucentStatusBarCompat(Activity activity) {
        // This reverses setStatusBarColor. On 21 and above it stops padding the content; on 19-20
        // it removes the added top margin.
        ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentViewGroup.getChildAt(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (content != null) {
                ViewCompat.setFitsSystemWindows(content, false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // The status view that setStatusBarColor added sits in the decor view.
            if (Boolean.TRUE.equals(decorView.getTag())) {
                // Removes the status view inserted by setStatusBarColor, which sits at index 0.
                decorView.removeViewAt(0);
            }
            View firstView = contentViewGroup.getChildAt(0);
            if (firstView != null) {
                FrameLayout.LayoutParams lp =
                        (FrameLayout.LayoutParams) firstView.getLayoutParams();
                int statusBarHeight = getStatusBarHeight(activity);
                // The margin is lowered only when it is at least one bar height, so it never goes
                // negative. For example, a margin of 75 with a bar height of 75 becomes 0.
                if (lp != null && lp.topMargin >= statusBarHeight) {
                    lp.topMargin -= statusBarHeight;
                    firstView.setLayoutParams(lp);
                }
            }
            // A false tag makes the next setStatusBarColor call add the margin and the view
            // again.
            decorView.setTag(false);
        }
    }

    /**
     * 设置半透明的颜色值，5.0以上有效
     *
     * @param activity Activity
     */
    public static void setSemiTransparentStatusBar(Activity activity) {
        applyStatusBar(activity, false);
    }

    /**
     * 在4.4以上进行状态的模式的设置
     *
     * @param activity     Activity
     * @param transparency 状态栏是否透明
     */
    public static void applyStatusBar(Activity activity, boolean transparency) {
        final Window window = activity.getWindow();
        final ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentViewGroup.getChildAt(0);
        if (content != null) {
            // The content is never fitted to system windows here, so on every API level it is laid
            // out under the status bar.
            ViewCompat.setFitsSystemWindows(content, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Read before the version branch, although only the 19-20 path uses it.
            int statusBarHeight = getStatusBarHeight(activity);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (transparency) {
                    // Clearing the translucent flag lets the transparent color take effect.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(TRANSPARENT_COLOR);
                } else {
                    // Blending transparent black with alpha 112 gives opaque black: every channel
                    // is zero, so only the 0xFF alpha is set.
                    window.setStatusBarColor(blendColor(TRANSPARENT_COLOR,
                            StatusBarUtil.STATUS_BAR_ALPHA));
                }
                if (content != null) {
                    // Makes the content recompute its insets now that it no longer fits system
                    // windows.
                    ViewCompat.requestApplyInsets(content);
                }
            } else {
                // On API 19-20 this only undoes an earlier setStatusBarColor when the tag shows
                // its view was added.
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                if (decorView.getTag() != null && decorView.getTag() instanceof Boolean &&
                        (Boolean) decorView.getTag()) {
                    decorView.removeViewAt(0);
                    View firstView = contentViewGroup.getChildAt(0);
                    if (firstView != null) {
                        FrameLayout.LayoutParams lp =
                                (FrameLayout.LayoutParams) firstView.getLayoutParams();
                        // Same guard as in setTranslucentStatusBarCompat, so the margin never
                        // drops below zero.
                        if (lp != null && lp.topMargin >= statusBarHeight) {
                            lp.topMargin -= statusBarHeight;
                            firstView.setLayoutParams(lp);
                        }
                    }

                    // Cleared so that a later setStatusBarColor inserts the view and raises the
                    // margin again.
                    decorView.setTag(false);
                }
            }
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name and returns 0 when no such
        // resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) { //根据资源ID获取响应的尺寸值
            // getDimensionPixelOffset converts to whole pixels, dropping any fraction.
            statusBarHeight = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 颜色混合方法
     *
     * @param oriColor    原色
     * @param alphaFactor 透明度
     * @return 混合后的颜色值（不透明）
     */
    private static int blendColor(int oriColor, int alphaFactor) {
        // oriColor's own alpha is ignored. Each channel is scaled by 1 - alphaFactor/255 and
        // rounded, and the result is opaque. For example, 0xFF8040 with alphaFactor 112 gives a
        // factor of about 0.561, so red 255→143, green 128→72, blue 64→36, and the result is
        // 0xFF8F4824.
        int red = oriColor >> 16 & 0x000000FF;
        int green = oriColor >> 8 & 0x000000FF;
        int blue = oriColor & 0x000000FF;
        float factor = 1 - alphaFactor / 255F;
        red = (int) (red * factor + 0.5);
        green = (int) (green * factor + 0.5);
        blue = (int) (blue * factor + 0.5);
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }

}
