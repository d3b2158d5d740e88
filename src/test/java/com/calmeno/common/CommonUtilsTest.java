/*
 * Checks shared helpers one behaviour at a time: preferences with fallbacks, JSON conversion in
 * both directions, logging that can be switched off, status-bar colouring, a paging holder, a
 * recycler holder's container lookup and image loading into a view. Each test builds its own
 * inputs; the image test encodes a PNG in memory, serves it from a local JDK HttpServer and polls
 * the main looper until the loaded drawable arrives.
 */
package com.calmeno.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calmeno.common.commonutils.ImageLoader;
import com.calmeno.common.commonutils.JsonUtils;
import com.calmeno.common.commonutils.LogUtils;
import com.calmeno.common.commonutils.SpUtils;
import com.calmeno.common.commonutils.StatusBarUtils;
import com.calmeno.common.commonwidget.StatusBarUtil;
import com.calmeno.common.paging.model.PageHolder;
import com.calmeno.common.recycler.holder.BaseRecyclerHolder;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void spUtilsKeepsValuesAndGivesDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.putString(context, "cid", "1024");
        SpUtils.putBoolean(context, "hd", true);
        assertEquals("1024", SpUtils.getString(context, "cid"));
        assertTrue(SpUtils.getBoolean(context, "hd"));
        // For missing keys the string getter is expected to return an empty string rather than
        // null, and the int getter the caller's default, 7 here.
        assertEquals("", SpUtils.getString(context, "missing"));
        assertEquals(7, SpUtils.getIntWithDefault(context, "missing", 7));
    }

    @Test
    public void jsonUtilsConvertsBothWays() {
        Map<String, Object> room = new HashMap<>();
        room.put("cid", "12");
        room.put("views", 30);
        String json = JsonUtils.toJson(room);
        assertEquals("12", JsonUtils.getJsonString(json, "cid"));
        // views was put as the int 30 and comes back as an int through the typed getter.
        assertEquals(30, JsonUtils.getJsonInt(json, "views"));
        // Parsed into an untyped map, the JSON number 12 comes back as the Double 12.0, which is
        // why the assertion compares with 12.0.
        assertEquals(12.0, ((Map) JsonUtils.fromJson("{\"cid\":12}", HashMap.class)).get("cid"));
        // Malformed JSON yields null rather than an exception.
        assertNull(JsonUtils.fromJson("{broken", HashMap.class));
        assertEquals("null", JsonUtils.toJson(null));
    }

    @Test
    public void logUtilsLogsOnlyWhenEnabled() {
        LogUtils.setEnabled(true);
        LogUtils.logInfo("room %s opened", "12");
        LogUtils.setEnabled(false);
        // Logged after disabling, so this message must not reach ShadowLog.
        LogUtils.logInfo("room %s closed", "12");
        StringBuilder all = new StringBuilder();
        // ShadowLog keeps the android.util.Log calls; joining their messages lets a substring
        // search find the formatted text, e.g. "room %s opened" with "12" becomes "room 12
        // opened".
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            all.append(item.msg).append('\n');
        }
        // The joined log is the failure message, so a failing run prints what was actually logged.
        assertTrue(all.toString(), all.indexOf("room 12 opened") >= 0);
        assertFalse(all.indexOf("room 12 closed") >= 0);
    }

    @Test
    public void statusBarHelpersColourTheBar() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(new View(activity));
        StatusBarUtil.setStatusBarColor(activity, Color.RED);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        StatusBarUtils.setStatusBarColorWithAlpha(activity, Color.WHITE, 112);
        // The expected colour is opaque white scaled by (255 − 112) / 255 per channel: 255 becomes
        // 143, which is 0x8F.
        assertEquals(0xFF8F8F8F, activity.getWindow().getStatusBarColor());
        StatusBarUtil.setLightStatusBar(activity);
        // The decor view's flags are compared as a whole, so any other system UI flag left set
        // would fail this check.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void pageHolderTracksItsPage() {
        // A mutable ArrayList is passed because removeItem shortens it: [1, 2, 3] becomes [2, 3],
        // so getItem(0) returns 2.
        PageHolder<String, Integer> page = new PageHolder<>("hot", new ArrayList<>(Arrays.asList(1, 2, 3)));
        // A new holder starts disabled and toggle() flips it on.
        assertFalse(page.getHolder().isEnabled());
        page.getHolder().toggle();
        assertTrue(page.getHolder().isEnabled());
        page.removeItem(0);
        assertEquals(Integer.valueOf(2), page.getItem(0));
        assertEquals("hot", page.getData());
    }

    @Test
    public void recyclerHolderFindsTheContainerOfItsType() {
        final Context context = RuntimeEnvironment.getApplication();
        final LinearLayout item = new LinearLayout(context);
        final FrameLayout first = new FrameLayout(context);
        final FrameLayout second = new FrameLayout(context);
        // Ids 1 and 2 match what the local Holder class returns as its first and second container
        // ids.
        first.setId(1);
        second.setId(2);
        item.addView(first);
        item.addView(second);
        class Holder extends BaseRecyclerHolder {
            Holder(int type) { super(context, item, type); }
            public int getFirstContainerId() { return 1; }
            public int getSecondContainerId() { return 2; }
        }
        // The type passed to the constructor picks which field is filled: TYPE_ONE fills
        // firstContainer and TYPE_TWO fills secondContainer, each with the exact view carrying
        // that id.
        assertSame(first, new Holder(BaseRecyclerHolder.TYPE_ONE).firstContainer);
        assertSame(second, new Holder(BaseRecyclerHolder.TYPE_TWO).secondContainer);
    }

    @Test
    public void imageLoaderPutsTheDownloadedImageIntoTheView() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×30 PNG encoded in memory gives the server real image bytes to send.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, read back through getAddress() to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            // The exact byte count is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            ImageView view = new ImageView(activity);
            activity.setContentView(view);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png";
            ImageLoader.displayImageWithPlaceholder(activity, view, url);
            // Up to 250 rounds of 20 ms, about 5 seconds: the download runs on a background
            // thread, and idling the main looper delivers its result; the loop stops once a
            // TransitionDrawable is set.
            for (int i = 0; i < 250 && !(view.getDrawable() instanceof TransitionDrawable); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The placeholder cross-fades into the downloaded image, cropped to the view.
            Drawable image = ((TransitionDrawable) view.getDrawable()).getDrawable(1);
            // The bitmap's width matches the view's width, not the 40 pixels it was encoded with.
            assertEquals(view.getWidth(), ((GlideBitmapDrawable) image).getBitmap().getWidth());
        } finally {
            // stop(0) shuts the server down without waiting, even when an assertion above failed.
            server.stop(0);
        }
    }
}
