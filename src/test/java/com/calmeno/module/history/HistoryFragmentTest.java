/*
 * Drives the main screen with a simulated TV remote against the local ApiServer and checks the
 * History tab's grid in two states. Rooms recorded through the app's cid history fill the grid for
 * a guest. After a uid is set, the test opens a room, comes back to the main screen and presses
 * MENU, and the grid then holds the server's list for that uid instead.
 */
package com.calmeno.module.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.dto.HistoryBean;
import com.calmeno.module.MainActivityGroup;
import com.calmeno.module.play.PlayerActivity;
import com.calmeno.stubs.ApiServer;
import com.calmeno.testing.TvRemote;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The History tab: the live state of this device's rooms as a guest, the server's list once logged in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    @BeforeClass
    public static void startServer() {
        // The server must be running before the main screen launches, because the tab loads its
        // rooms from it.
        ApiServer.start();
    }

    @Test
    public void showsWatchedRoomsForGuestAndUser() {
        // Both cids are recorded before launch, so the guest grid is built from exactly these two
        // rooms and its second child is expected to show the offline label.
        HuomaoApp.getInstance().updateCidHistory("104");
        HuomaoApp.getInstance().updateCidHistory("201");
        TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
        Activity main = remote.foreground();
        // Four presses move the tab focus from the first tab to History, which is page 4 of the
        // main pager.
        remote.press("DPAD_RIGHT").press("DPAD_RIGHT").press("DPAD_RIGHT").press("DPAD_RIGHT");
        GridView grid = (GridView) main.findViewById(R.id.gv_history);
        assertEquals(2, grid.getCount());
        assertEquals("Jungle paths explained", ((HistoryBean.DataBean) grid.getItemAtPosition(0)).getChannel());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.tv_anchor_offline).getVisibility());

        // Setting a uid alone does not change the grid; the list for uid 1002 is only expected
        // after the return to the main screen and the MENU press below.
        HuomaoApp.getInstance().getUserPrefs().setUid("1002");
        remote.press("DPAD_DOWN").press("DPAD_RIGHT").press("ENTER");
        assertTrue(remote.foreground() instanceof PlayerActivity);
        assertEquals("104", remote.foreground().getIntent().getStringExtra("cid"));
        // the player leaves on a second BACK
        for (int i = 0; i < 4 && remote.foreground() != main; i++) {
            remote.press("BACK");
        }
        remote.press("MENU");
        // After MENU the grid holds the single room that ApiServer lists for uid 1002, so both its
        // size and its first channel differ from the guest grid.
        assertEquals(1, grid.getCount());
        assertEquals("Turbo with viewers", ((HistoryBean.DataBean) grid.getItemAtPosition(0)).getChannel());
    }
}
