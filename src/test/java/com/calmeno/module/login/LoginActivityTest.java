/*
 * Follows a guest from the Live tab into a room and through the player's subscribe action to the
 * login screen, then tries each login outcome. An empty form, a wrong password and the right one
 * are tried in turn, and each shows its own toast. The uid is stored only on success, and the
 * player comes back to the foreground with the main screen behind it already switched to its
 * logged-in views.
 */
package com.calmeno.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.module.MainActivityGroup;
import com.calmeno.module.play.PlayerActivity;
import com.calmeno.storage.UserPrefs;
import com.calmeno.stubs.ApiServer;
import com.calmeno.testing.TvRemote;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen that the player opens when a guest subscribes, from the start. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @Test
    public void guestSubscribingLogsInWithAccountAndPassword() {
        TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
        Activity main = remote.foreground();
        // a room of the Live tab; the player's first-play hint is confirmed, then its subscribe
        remote.press("DPAD_RIGHT").press("DPAD_DOWN").press("ENTER").press("ENTER").press("ENTER").press("MENU")
                .press("ENTER");
        // The login activity is looked up by its class, and its getString supplies the exact toast
        // texts the checks below expect.
        Activity login = remote.foreground(LoginActivity.class);
        UserPrefs prefs = HuomaoApp.getInstance().getUserPrefs();

        // With both fields still blank, two downs reach the submit button, so the empty-form toast
        // comes first.
        remote.press("DPAD_DOWN").press("DPAD_DOWN").press("ENTER");
        assertEquals(login.getString(R.string.account_and_password_can_not_null), ShadowToast.getTextOfLatestToast());

        // The password typed is one letter short of the accepted one, so the server rejects it and
        // no uid is saved.
        remote.press("DPAD_UP").press("DPAD_UP").type("tester").press("DPAD_DOWN").type("secre")
                .press("DPAD_DOWN").press("ENTER");
        assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getUid());

        // One DPAD_UP returns to the password field, and the typed t completes the accepted
        // password, so the server answers with uid 1001.
        remote.press("DPAD_UP").type("t").press("DPAD_DOWN").press("ENTER");
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1001", prefs.getUid());
        assertTrue(remote.foreground() instanceof PlayerActivity);
        // the tabs behind the player were refreshed for the user
        assertEquals(View.GONE, main.findViewById(R.id.layout_login_my).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_subscribe).getVisibility());
    }
}
