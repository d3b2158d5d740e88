/*
 * Exercises the Mine tab of the main screen with a simulated remote. The first test covers the
 * empty, failed and successful login paths, the profile values shown afterwards, the history
 * shortcut, the feedback dialog and logout. The second shows that a failing user-info request
 * after a good login still leaves the user logged in. The focus helper reaches a view by pressing
 * one key until that view has focus, so steps need not count presses.
 */
package com.calmeno.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.module.MainActivityGroup;
import com.calmeno.stubs.ApiServer;
import com.calmeno.testing.TvRemote;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Logging in on the Mine tab, then its profile, shortcuts, feedback and logout, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /**
     * Presses the key at most six times and stops as soon as the focused view has the wanted id.
     * If focus is already there, no key is pressed. If the view is never reached, the assertion
     * fails with a description of the view that holds focus.
     */
    private static void focus(TvRemote remote, String key, int id) {
        for (int i = 0; i < 6 && remote.focused().getId() != id; i++) {
            remote.press(key);
        }
        assertEquals(TvRemote.describe(remote.focused()), id, remote.focused().getId());
    }

    @Test
    public void logsInShowsProfileAndLogsOut() {
        TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
        Activity main = remote.foreground();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_main);
        focus(remote, "DPAD_RIGHT", R.id.tv_title_mine);
        // Three downs reach the login button while both fields are still blank.
        remote.press("DPAD_DOWN").press("DPAD_DOWN").press("DPAD_DOWN").press("ENTER");
        assertEquals(main.getString(R.string.account_and_password_can_not_null), ShadowToast.getTextOfLatestToast());

        remote.press("DPAD_UP").type("tester").press("DPAD_DOWN").type("secre").press("DPAD_DOWN");
        // a login request that fails on the way is told too
        ApiServer.failing("/user/login", () -> remote.press("ENTER"));
        assertEquals(main.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        // The toast is reset so the next check cannot pass on the toast left over from the broken
        // request.
        ShadowToast.reset();
        // This time the request reaches the server, which rejects the five-letter password.
        remote.press("ENTER");
        assertEquals(main.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertNull(HuomaoApp.getInstance().getUserPrefs().getUid());

        // Up and then down lands on the password field again, and the typed t completes the
        // accepted password.
        remote.press("DPAD_UP").press("DPAD_DOWN").type("t").press("DPAD_DOWN").press("ENTER");
        assertEquals(main.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.tv_title_mine, remote.focused().getId());
        // The profile values that the server returns for tester are rendered as text on the Mine
        // tab.
        assertTrue(remote.texts().containsAll(Arrays.asList("tester", "120", "35", "8.50")));

        remote.press("DPAD_DOWN");
        // Focus walks left along the shortcut row until it reaches history; ENTER then turns the
        // main pager to page 4.
        focus(remote, "DPAD_LEFT", R.id.rl_my_history);
        remote.press("ENTER");
        assertEquals(4, pager.getCurrentItem());

        focus(remote, "DPAD_RIGHT", R.id.tv_title_mine);
        remote.press("DPAD_DOWN");
        // The feedback dialog shows its text, and ENTER closes it and gives focus back to the
        // feedback entry.
        focus(remote, "DPAD_RIGHT", R.id.rl_my_feedback);
        remote.press("ENTER");
        assertTrue(remote.texts().contains(main.getString(R.string.my_feedback_dailog)));
        remote.press("ENTER");
        assertEquals(R.id.rl_my_feedback, remote.focused().getId());

        // The logout entry lies below feedback. Confirming its tip clears the uid and shows the
        // login form again.
        remote.press("DPAD_DOWN").press("ENTER");
        assertTrue(remote.texts().contains(main.getString(R.string.logout_tip)));
        remote.press("ENTER");
        assertNull(HuomaoApp.getInstance().getUserPrefs().getUid());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_login_my).getVisibility());
    }

    @Test
    public void loginStandsWhenUserInfoFails() {
        TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
        Activity main = remote.foreground();
        focus(remote, "DPAD_RIGHT", R.id.tv_title_mine);
        remote.press("DPAD_DOWN").type("tester").press("DPAD_DOWN").type("secret").press("DPAD_DOWN");
        // Only the profile request fails here; the login request before it succeeds.
        ApiServer.failing("/user/info", () -> remote.press("ENTER"));
        // The uid from login is kept and the login form stays hidden, even though the profile
        // could not be loaded.
        assertEquals("1001", HuomaoApp.getInstance().getUserPrefs().getUid());
        assertEquals(View.GONE, main.findViewById(R.id.layout_login_my).getVisibility());
        assertEquals(R.id.tv_title_mine, remote.focused().getId());
    }
}
