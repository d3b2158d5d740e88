/*
 * Launches MainActivityGroup through TvRemote against ApiServer and steers it only with key
 * presses, asserting on visible text, grid counts, focus and the intent of the next activity.
 * ApiServer is started once for the class and its JSON data and routes are shared, so tests that
 * change them in place undo the change in finally blocks and later tests see the original data.
 * ApiServer.failing wraps steps during which a path fails, which lets tests check that a page lost
 * that way is requested again by the next key press.
 */
package com.calmeno.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;

import com.calmeno.R;
import com.calmeno.dto.LogoutRecommendBean;
import com.calmeno.module.category.CategoryDetailActivity;
import com.calmeno.module.play.PlayerActivity;
import com.calmeno.stubs.ApiServer;
import com.calmeno.testing.TvRemote;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The main window's jobs, driven with remote keys from the start against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGroupTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class; tests that edit its data restore it instead of
        // restarting the server.
        ApiServer.start();
    }

    /**
     * The adapter count of a grid, that is, how many rooms have been loaded into it so far.
     */
    private static int count(Activity activity, int gridId) {
        return ((AdapterView<?>) activity.findViewById(gridId)).getCount();
    }

    /**
     * A player launch is identified by the room's cid and the game's gid in its intent extras.
     */
    private static void assertPlayerOpened(TvRemote remote, String cid, String gid) {
        Activity player = remote.foreground();
        assertTrue(player instanceof PlayerActivity);
        assertEquals(cid, player.getIntent().getStringExtra("cid"));
        assertEquals(gid, player.getIntent().getStringExtra("gid"));
    }

    /** Moves down to the exit dialog's keep button, below its rooms, wherever the focus starts. */
    private static void focusKeep(TvRemote remote) {
        // At most five presses, after which the assertion reports a focus that never reached the
        // keep button.
        for (int i = 0; i < 5 && remote.focused().getId() != R.id.text_quitdialog_keep; i++) {
            remote.press("DPAD_DOWN");
        }
        assertEquals(R.id.text_quitdialog_keep, remote.focused().getId());
    }

    @Test
    public void homeShowsBannerCategoriesAndRowsAndOpensThem() {
        // settle() lets the pending requests finish before the screen texts are read.
        TvRemote remote = TvRemote.launch(MainActivityGroup.class, null).settle();
        List<String> texts = remote.texts();
        assertTrue(texts.containsAll(java.util.Arrays.asList("All", "Minecraft", "League of Legends",
                "Support school")));
        remote.press("DPAD_DOWN");
        // The first DOWN lands on the banner pager, which already holds pages.
        assertTrue(remote.focused().getClass().getSimpleName().equals("FadeScaleViewPager"));
        assertTrue(((android.view.ViewGroup) remote.focused()).getChildCount() > 0);
        // The next row down opens a CategoryDetailActivity, here for gid 4.
        remote.press("DPAD_DOWN").press("ENTER");
        assertTrue(remote.foreground() instanceof CategoryDetailActivity);
        assertEquals("4", remote.foreground().getIntent().getStringExtra("gid"));
        // BACK returns home, and the row below opens the player for room 103 of game 1.
        remote.press("BACK").press("DPAD_DOWN").press("ENTER");
        assertPlayerOpened(remote, "103", "1");
    }

    @Test
    public void aBannerOfOneImageScrollsBothWays() {
        // data() is the JSON ApiServer answers from, so editing it changes what the app is served.
        JsonArray banners = ApiServer.data().getAsJsonArray("banners");
        // A deep copy of all banners lets the finally block put them back.
        JsonArray kept = banners.deepCopy();
        while (banners.size() > 1) {
            banners.remove(banners.size() - 1);
        }
        try {
            TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
            remote.press("DPAD_DOWN");
            android.view.View banner = remote.focused();
            // Two presses each way on a single-image banner must leave focus on the banner.
            remote.press("DPAD_RIGHT").press("DPAD_RIGHT").press("DPAD_LEFT").press("DPAD_LEFT");
            assertEquals(banner, remote.focused());
            // The test expects three page views for the one image.
            assertEquals(3, ((android.view.ViewGroup) banner).getChildCount());
        } finally {
            // The single banner left is removed before the copy goes back, restoring the original
            // list in order and without duplicates.
            banners.remove(0);
            banners.addAll(kept);
        }
    }

    @Test
    public void aBannerClickedBeforeItLoadedOpensNothing() {
        ApiServer.failing("/home/banners", () -> {
            TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
            remote.press("DPAD_DOWN").press("ENTER");
            // With the banner request failing, ENTER on the banner must leave MainActivityGroup in
            // front.
            assertTrue(remote.foreground() instanceof MainActivityGroup);
        });
    }

    @Test
    public void liveTitleShowsPagedRoomsThatMenuRefreshes() {
        TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
        Activity main = remote.foreground();
        remote.press("DPAD_RIGHT");
        // RIGHT moves the title bar on to the second page, index 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager_main)).getCurrentItem());
        remote.press("DPAD_DOWN");
        // The first page of live rooms holds 8.
        assertEquals(8, count(main, R.id.gv_living));
        // a next page that fails on the way is asked for again by the next press
        ApiServer.failing("/channels/page", () -> remote.press("DPAD_DOWN").press("DPAD_DOWN"));
        // The page lost to the failure leaves the count unchanged.
        assertEquals(8, count(main, R.id.gv_living));
        remote.press("DPAD_DOWN");
        // This press asks again and appends the following page, 8 + 2 = 10.
        assertEquals(10, count(main, R.id.gv_living));
        remote.press("MENU");
        // MENU reloads from the first page, back to 8.
        assertEquals(8, count(main, R.id.gv_living));
        remote.press("ENTER");
        // ENTER opens the selected room, 101 of game 1.
        assertPlayerOpened(remote, "101", "1");
    }

    /** Runs the steps with six more rooms of room 101's game (two pages of it), then takes them away. */
    private static void withSixMoreRooms(Runnable steps) {
        JsonArray rooms = ApiServer.data().getAsJsonArray("rooms");
        for (int i = 0; i < 6; i++) {
            // Each deep copy of the first room gets its own cid, 150 to 155, without altering the
            // original.
            JsonObject room = rooms.get(0).getAsJsonObject().deepCopy();
            room.addProperty("cid", "15" + i);
            rooms.add(room);
        }
        try {
            steps.run();
        } finally {
            // The copies were appended last, so removing the last six restores the list.
            for (int i = 0; i < 6; i++) {
                rooms.remove(rooms.size() - 1);
            }
        }
    }

    @Test
    public void aCategoryPageOnItsWayHoldsTheNextKeys() {
        // The original route is kept both to answer with and to restore afterwards.
        ApiServer.Route pages = ApiServer.route("/channels/byGame");
        CountDownLatch held = new CountDownLatch(1);
        // Requests for page 2 block on the latch until the test releases them, keeping that page
        // in flight.
        ApiServer.route("/channels/byGame", p -> {
            if ("2".equals(p.get("page"))) {
                held.await();
            }
            return pages.answer(p);
        });
        try {
            withSixMoreRooms(() -> {
                TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
                // Two RIGHTs reach the category page; DOWN and ENTER open a category's detail.
                remote.press("DPAD_RIGHT").press("DPAD_RIGHT").press("DPAD_DOWN").press("ENTER");
                Activity detail = remote.foreground();
                // page 2 is on its way: MENU starts no refresh beside it
                remote.press("DPAD_DOWN").press("DPAD_DOWN").press("MENU");
                // Releasing the latch lets the held page-2 request finish.
                held.countDown();
                remote.settle().press("DPAD_DOWN").press("DPAD_DOWN").press("DPAD_DOWN");
                // After settling, the grid holds the first page plus page 2, 10 rooms.
                assertEquals(10, count(detail, R.id.gv_category_detail));
            });
        } finally {
            // Counting down again frees a request still blocked if an assertion failed first.
            held.countDown();
            ApiServer.route("/channels/byGame", pages);
        }
    }

    @Test
    public void categoryOpensItsRoomsPageByPage() {
        withSixMoreRooms(() -> {
            TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
            remote.press("DPAD_RIGHT").press("DPAD_RIGHT").press("DPAD_DOWN").press("ENTER");
            Activity detail = remote.foreground();
            assertTrue(detail instanceof CategoryDetailActivity);
            assertEquals("1", detail.getIntent().getStringExtra("gid"));
            // The first page of the game's rooms holds 8.
            assertEquals(8, count(detail, R.id.gv_category_detail));
            ApiServer.failing("/channels/byGame", () -> remote.press("DPAD_DOWN").press("DPAD_DOWN"));
            assertEquals(8, count(detail, R.id.gv_category_detail));
            remote.press("DPAD_DOWN");
            // The retried page brings the count to 10.
            assertEquals(10, count(detail, R.id.gv_category_detail));
            remote.press("ENTER");
            // The selected room is one of the added copies, cid 150.
            assertPlayerOpened(remote, "150", "1");
        });
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        JsonObject version = ApiServer.data().getAsJsonObject("version");
        // A served version code of 2 makes the app show its update dialog at launch; the finally
        // block sets it back to 1.
        version.addProperty("code", 2);
        try {
            TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            remote.press("ENTER");
            String started = "";
            // Collects the started intents over up to 30 half-second settles, about 15 seconds,
            // until one names the package-archive type.
            for (int i = 0; i < 30 && !started.contains("package-archive"); i++) {
                started += remote.settle(500).takeStarted();
            }
            // The downloaded file, named by the served "file" field under external storage, must
            // hold exactly the served content.
            File apk = new File(Environment.getExternalStorageDirectory(), version.get("file").getAsString());
            assertEquals(version.get("content").getAsString(),
                    new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
            assertTrue(started.contains("application/vnd.android.package-archive"));
        } finally {
            version.addProperty("code", 1);
        }
    }

    @Test
    public void backOnHomeAsksWithRecommendedRooms() {
        TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
        // BACK on the home page opens the exit dialog, listing recommended rooms.
        remote.press("BACK");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(remote.texts().contains("Jungle paths explained"));
        focusKeep(remote);
        remote.press("ENTER");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reopening the dialog and pressing UP moves into the room grid; the selected item gives
        // the ids the player must receive.
        remote.press("BACK").press("DPAD_UP");
        LogoutRecommendBean.DataBean room = (LogoutRecommendBean.DataBean) ((AdapterView<?>) ShadowDialog
                .getLatestDialog().findViewById(R.id.grid_quitdialog_content)).getSelectedItem();
        remote.press("ENTER");
        assertPlayerOpened(remote, room.getId(), room.getGid());
    }

    @Test
    public void quitInTheExitDialogFinishes() {
        TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
        remote.press("BACK");
        focusKeep(remote);
        // RIGHT from the keep button reaches the quit button, and ENTER finishes the activity.
        remote.press("DPAD_RIGHT").press("ENTER");
        assertTrue(remote.foreground().isFinishing());
    }
}
