/*
 * Launches the player activity directly with a room's cid and gid, and checks it against local
 * servers for the API, the stream files and chat. Before each test the stream server is
 * registered, the one chat server shared by the whole class is written into the chat port
 * preference, and the first-play hint is turned off unless a test turns it back on. Helpers read
 * views of the foreground activity, gather the text of a view tree, open the player's menu to
 * click a control, and fetch raw API replies. The tests cover starting a room, quality fallback
 * and switching, address refresh, decoding and engine choice, danmu, subscribe and
 * recommendations.
 */
package com.calmeno.module.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.storage.UserPrefs;
import com.calmeno.stubs.ApiServer;
import com.calmeno.stubs.ChatServer;
import com.calmeno.stubs.StreamServer;
import com.calmeno.testing.TvRemote;
import com.calmeno.util.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

/** The player's jobs, from a room card's intent, against the API, stream and chat stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * The field is static and only launched while still null, so one chat server serves every
     * test. Its url is also handed to ApiServer as the chat host.
     */
    private static ChatServer chat;
    private UserPrefs prefs;

    @Before
    public void setUp() throws Exception {
        // This runs before every test; the address test also calls it again after changing a
        // stream route.
        StreamServer.register();
        if (chat == null) {
            chat = ChatServer.launch();
            ApiServer.chatHost = chat.url();
        }
        // what MainActivityGroup stores from /chat/goimConf
        RuntimeEnvironment.getApplication().getSharedPreferences("chatPort", Context.MODE_PRIVATE)
                .edit().putString("portUrl", chat.url()).commit();
        // SpHelper keeps the first test application's preferences in a static field
        java.lang.reflect.Field cached = SpHelper.class.getDeclaredField("prefs");
        cached.setAccessible(true);
        // The cached preferences are set to null so that the putBoolean below writes to this
        // test's application instead of the one cached first.
        cached.set(null, null);
        SpHelper.putBoolean(RuntimeEnvironment.getApplication(), "MEDIAPLAYER_FIRST", false);
        prefs = HuomaoApp.getInstance().getUserPrefs();
    }

    /**
     * Starts the player with cid and gid extras, as a room card does, then settles the remote for
     * 2000 ms before any check runs.
     */
    private static TvRemote open(String cid, String gid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("cid", cid).putExtra("gid", gid);
        return TvRemote.launch(PlayerActivity.class, intent).settle(2000);
    }

    private static View view(TvRemote remote, int id) {
        return remote.foreground().findViewById(id);
    }

    /**
     * A plain view must be a TextView and returns its own text. A group returns the text of every
     * TextView inside it, each followed by a space, in child order.
     */
    private static String text(TvRemote remote, int id) {
        View view = view(remote, id);
        if (!(view instanceof ViewGroup)) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        collect((ViewGroup) view, texts);
        return texts.toString();
    }

    /**
     * Walks depth first. A TextView child adds its text, a group child is walked in place, and any
     * other view is skipped.
     */
    private static void collect(ViewGroup group, StringBuilder texts) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                texts.append(((TextView) child).getText()).append(' ');
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, texts);
            }
        }
    }

    /**
     * The controls sit in the player's menu, so MENU opens it before the click. The 2000 ms settle
     * lets any restart or request caused by the click finish.
     */
    private static TvRemote click(TvRemote remote, int id) {
        remote.press("MENU");
        view(remote, id).performClick();
        return remote.settle(2000);
    }

    /**
     * The \A delimiter matches only at the start of the input, so next() returns the whole reply
     * body. The tests use it to see what ApiServer stored.
     */
    private static String get(String path) throws Exception {
        try (InputStream in = new URL(ApiServer.HOST + path).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void opensALiveRoom() throws Exception {
        // This turns the first-play hint back on, so the test must get past its confirm button.
        SpHelper.putBoolean(RuntimeEnvironment.getApplication(), "MEDIAPLAYER_FIRST", true);
        // Quality 1 selects the hd file, and the uid makes the watch get recorded for 1002.
        prefs.setStreamQuality("1");
        prefs.setUid("1002");
        TvRemote remote = open("101", "1");
        assertTrue(remote.describe(), remote.texts().contains("确认"));
        // Down and ENTER dismiss the hint, after which the room starts playing.
        remote.press("DPAD_DOWN").press("ENTER").settle(2500);

        assertEquals("Ranked climb to immortal", text(remote, R.id.tv_info_channel));
        String hud = text(remote, R.id.hud_view);
        assertTrue(hud, hud.contains("state playing") && hud.contains("/line0/s101_hd.flv"));
        assertEquals(View.GONE, view(remote, R.id.progressbar_live).getVisibility());
        // The room is recorded locally in the cid list and, for the logged-in uid, in the server's
        // history.
        assertEquals("101", prefs.getCidListString());
        String history = get("/user/history?uid=1002");
        assertTrue(history, history.contains("\"cid\":\"101\""));
    }

    @Test
    public void aQualityTheRoomLacksFallsBack() {
        // room 302 (offline) has only SD: that is chosen, and stored as the quality used
        prefs.setStreamQuality("1");
        open("302", "3");
        assertEquals("0", prefs.getStreamQuality());
    }

    @Test
    public void aFailedRoomRequestIsToldAndTheKeysStillWork() {
        // The room-detail request fails for the whole block, and the gid extra is null in this
        // run.
        ApiServer.failing("/channels/detail", () -> {
            TvRemote remote = open("101", null);
            assertEquals(View.GONE, view(remote, R.id.progressbar_live).getVisibility());
            assertEquals(remote.foreground().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
            // Nothing follows these presses, so the test requires only that left and right are
            // handled without an exception after the failure.
            remote.press("DPAD_LEFT").press("DPAD_RIGHT");
        });
    }

    @Test
    public void homeStopsPlaybackAndComingBackPlaysAgain() {
        TvRemote remote = open("101", "1");
        // HOME must stop playback. APP_SWITCH brings the player back, and after settling it must
        // be playing again.
        remote.press("HOME");
        assertTrue(text(remote, R.id.hud_view).contains("state stopped"));
        remote.press("APP_SWITCH").settle(2000);
        assertTrue(text(remote, R.id.hud_view).contains("state playing"));
    }

    @Test
    public void centreKeyTogglesTheRoomInfo() {
        TvRemote remote = open("101", "1");
        assertEquals(View.VISIBLE, view(remote, R.id.rl_live_room_info).getVisibility());
        // The first DPAD_CENTER hides the room info panel and the second shows it again.
        remote.press("DPAD_CENTER");
        assertEquals(View.GONE, view(remote, R.id.rl_live_room_info).getVisibility());
        remote.press("DPAD_CENTER");
        assertEquals(View.VISIBLE, view(remote, R.id.rl_live_room_info).getVisibility());
    }

    @Test
    public void switchesQualityAndLine() {
        prefs.setStreamQuality("0");
        TvRemote remote = open("101", "1");
        assertTrue(text(remote, R.id.hud_view).contains("/line0/s101_sd.flv"));
        // Super clear stores quality 2 and restarts on the td file of the same line.
        click(remote, R.id.btn_super_clear);
        assertEquals("2", prefs.getStreamQuality());
        assertTrue(text(remote, R.id.hud_view).contains("state playing"));
        assertTrue(text(remote, R.id.hud_view).contains("/line0/s101_td.flv"));
        // Line two keeps quality 2 but moves the path from line0 to line1.
        click(remote, R.id.btn_line_two);
        String hud = text(remote, R.id.hud_view);
        assertTrue(hud, hud.contains("state playing") && hud.contains("/line1/s101_td.flv"));
    }

    @Test
    public void refreshesTheAddressAfterAPlayErrorAndWhenTheServerAsks() {
        final String path = StreamServer.path("s103", 0, "SD");
        final int[] opened = new int[1];
        // The route counts its opens. It answers null on the first open and FLV after that, so the
        // first play fails and a retry must follow.
        ApiServer.route(path, p -> opened[0]++ == 0 ? null : "FLV");
        prefs.setStreamQuality("0");
        TvRemote remote = open("103", "1");
        // Exactly two opens happen: the failed first one, then one more after the address is
        // refreshed.
        assertEquals(2, opened[0]);
        assertTrue(text(remote, R.id.hud_view).contains("state playing"));

        // room 102 asks for a refreshed address before any change of stream
        remote = open("102", "1");
        String before = text(remote, R.id.hud_view);
        click(remote, R.id.btn_high_definition);
        String hud = text(remote, R.id.hud_view);
        // Besides naming the hd path, the HUD text must have changed from the one captured before
        // the click.
        assertTrue(hud, hud.contains("state playing") && hud.contains("/line0/s102_hd.flv") && !hud.equals(before));
        StreamServer.register();
    }

    @Test
    public void decodeModeAndEngineAreStoredAndApplied() {
        prefs.setHardwareDecode(false);
        TvRemote remote = open("101", "1");
        assertTrue(text(remote, R.id.hud_view).contains("decoding software"));
        // The quality-enhancement mode stores hardware decoding at once, but the HUD shows it only
        // after the ENTER below.
        click(remote, R.id.btn_mode_quality_enhancement);
        assertTrue(prefs.isHardwareDecode());
        remote.press("ENTER");
        String hud = text(remote, R.id.hud_view);
        assertTrue(hud, hud.contains("decoding hardware"));

        // The media-player button stores 1 under the player preference key, and playback continues
        // on MediaPlayer.
        click(remote, R.id.btn_media_player);
        assertEquals("1", SpHelper.getString(remote.foreground(), remote.foreground().getString(R.string.pref_key_player)));
        hud = text(remote, R.id.hud_view);
        assertTrue(hud, hud.contains("player MediaPlayer") && hud.contains("state playing"));
    }

    @Test
    public void danmuFromTheChatAndTheOfflineLabel() {
        TvRemote remote = open("101", "1");
        DanmakuSurfaceView danmaku = (DanmakuSurfaceView) view(remote, R.id.sv_danmaku_view);
        // postChat must return a positive value, and the 500 ms settle gives the danmu view time
        // to show the message.
        assertTrue(chat.postChat("101", "gg well played") > 0);
        remote.settle(500);
        assertTrue(danmaku.getShownTexts().toString(), danmaku.getShownTexts().contains("gg well played"));

        // Closing danmu for this room hides the view and stores the choice for cid 101.
        click(remote, R.id.btn_this_room_close_danmu);
        assertEquals(View.GONE, danmaku.getVisibility());
        assertTrue(!prefs.isDanmakuEnabled("101"));

        // A live status of 0 pushed over chat brings up the anchor-offline label.
        chat.postLiveStatus("101", "0");
        remote.settle(500);
        assertEquals(View.VISIBLE, view(remote, R.id.tv_live_room_anchor_offline).getVisibility());
    }

    @Test
    public void subscribeSendsAGuestToLoginAndTogglesForAUser() {
        TvRemote remote = open("103", "1");
        // For a guest the subscribe button starts LoginActivity, which shows up in the remote's
        // list of started intents.
        click(remote, R.id.btn_room_subscribe);
        String started = remote.takeStarted().toString();
        assertTrue(started, started.contains("LoginActivity"));

        // With a uid set, the same button toggles between Subscribe and Subscribed, and each click
        // reaches ApiServer.
        prefs.setUid("1002");
        remote = open("103", "1");
        assertEquals("Subscribe", text(remote, R.id.btn_room_subscribe));
        click(remote, R.id.btn_room_subscribe);
        assertEquals("Subscribed", text(remote, R.id.btn_room_subscribe));
        click(remote, R.id.btn_room_subscribe);
        assertEquals("Subscribe", text(remote, R.id.btn_room_subscribe));
    }

    @Test
    public void recommendedRoomsPlayWhenChosen() {
        TvRemote remote = open("101", "1");
        // DPAD_DOWN shows the recommended list. ENTER then plays its focused room, whose channel
        // title replaces that of room 101.
        remote.press("DPAD_DOWN");
        android.widget.ListView list = (android.widget.ListView) view(remote, R.id.lv_recommend_lives);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.getCount() > 0);
        remote.press("ENTER").settle(2500);
        assertEquals("Captains mode league night", text(remote, R.id.tv_info_channel));
    }
}
