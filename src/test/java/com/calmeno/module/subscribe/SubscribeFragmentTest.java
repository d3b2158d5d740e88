/*
 * Logs in from the Subscribe tab of the main screen with a simulated remote and checks the living
 * and stopped grids that ApiServer fills. The test then pages between the grids and opens a room
 * in the player. A second test makes the subscription request fail and expects the stopped grid's
 * empty page instead.
 */
package com.calmeno.module.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.calmeno.R;
import com.calmeno.module.MainActivityGroup;
import com.calmeno.module.play.PlayerActivity;
import com.calmeno.stubs.ApiServer;
import com.calmeno.testing.TvRemote;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in on the Subscribe tab, then the user's living and stopped rooms, from the start. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeFragmentTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /**
     * Both grids are AdapterViews, so their item counts come from their adapters.
     */
    private static int count(Activity activity, int gridId) {
        return ((AdapterView<?>) activity.findViewById(gridId)).getCount();
    }

    @Test
    public void logsInAndListsLivingAndStoppedRooms() {
        TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
        Activity main = remote.foreground();
        // Three rights reach the Subscribe tab, which is page 3, and one down reaches the account
        // field of its login form.
        remote.press("DPAD_RIGHT").press("DPAD_RIGHT").press("DPAD_RIGHT").press("DPAD_DOWN");
        remote.type("tester").press("DPAD_DOWN").type("secret").press("DPAD_DOWN").press("ENTER");
        // After login the pager stays on page 3 and focus returns to the Subscribe title.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager_main)).getCurrentItem());
        assertEquals(R.id.tv_title_subscribe, remote.focused().getId());
        // tester's subscriptions split into two living rooms and one stopped room.
        assertEquals(2, count(main, R.id.gv_sub_living));
        assertEquals(1, count(main, R.id.gv_sub_stop_living));
        assertTrue(remote.texts().containsAll(java.util.Arrays.asList("Ranked climb to immortal",
                "Jungle paths explained", "Turbo with viewers")));

        // DPAD_RIGHT turns the inner live pager to page 1. LEFT then returns, and down plus ENTER
        // opens room 101, passing cid 101 and gid 1 as intent extras.
        remote.press("DPAD_DOWN").press("DPAD_RIGHT");
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_live)).getCurrentItem());
        remote.press("DPAD_LEFT").press("DPAD_DOWN").press("ENTER");
        assertTrue(remote.foreground() instanceof PlayerActivity);
        assertEquals("101", remote.foreground().getIntent().getStringExtra("cid"));
        assertEquals("1", remote.foreground().getIntent().getStringExtra("gid"));
    }

    @Test
    public void aFailedListShowsTheEmptyPage() {
        // Every subscription request fails inside this block, from launch through login.
        ApiServer.failing("/user/subscribes", () -> {
            TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
            Activity main = remote.foreground();
            remote.press("DPAD_RIGHT").press("DPAD_RIGHT").press("DPAD_RIGHT").press("DPAD_DOWN");
            remote.type("tester").press("DPAD_DOWN").type("secret").press("DPAD_DOWN").press("ENTER");
            // The empty layout is searched for under the stopped grid's parent, so the view found
            // belongs to that grid and not to the living one.
            View stopped = ((View) main.findViewById(R.id.gv_sub_stop_living).getParent())
                    .findViewById(R.id.empty_layout);
            assertEquals(View.VISIBLE, stopped.getVisibility());
        });
    }
}
