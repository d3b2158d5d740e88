/*
 * Drives search from the main window with the TV remote. It checks the recommended rooms, a typed
 * keyword's results, the history list (kept across reopening, newest first, cleared from both list
 * and database) and opening a result in the player.
 */
package com.calmeno.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.calmeno.R;
import com.calmeno.db.DbHolder;
import com.calmeno.dto.SearchRecordBean;
import com.calmeno.dto.SearchResultBean;
import com.calmeno.module.MainActivityGroup;
import com.calmeno.module.play.PlayerActivity;
import com.calmeno.stubs.ApiServer;
import com.calmeno.testing.TvRemote;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Search from the main window: hot rooms, typed keywords, the stored history and opening a room. */
@RunWith(RobolectricTestRunner.class)
public class SearchLiveRoomActivityTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /**
     * Reads the record text of every item in the history list, in list order.
     */
    private static List<String> records(Activity search) {
        AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.lv_search_history);
        List<String> records = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            records.add(((SearchRecordBean) list.getItemAtPosition(i)).getRecord());
        }
        return records;
    }

    /**
     * The first cell of the results grid.
     */
    private static SearchResultBean.DataBean.ListBean result(Activity search) {
        return (SearchResultBean.DataBean.ListBean)
                ((AdapterView<?>) search.findViewById(R.id.gv_search_result)).getItemAtPosition(0);
    }

    @Test
    public void searchesKeepsHistoryAndOpensARoom() throws Exception {
        TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
        // From the main window's first focus, six right presses and ENTER open search.
        for (int i = 0; i < 6; i++) {
            remote.press("DPAD_RIGHT");
        }
        remote.press("ENTER");
        Activity search = remote.foreground(SearchLiveRoomActivity.class);
        assertTrue(remote.texts().contains(search.getString(R.string.recommend_lives)));
        // Before anything is typed, the grid holds 5 recommended rooms.
        assertEquals(5, ((AdapterView<?>) search.findViewById(R.id.gv_search_result)).getCount());

        // The longer settle gives the search request time to answer.
        remote.type("jungle").settle(2500);
        assertEquals("Jungle paths explained", result(search).getChannel());
        assertEquals("[jungle]", records(search).toString());

        // The test leaves search and opens it again, and the stored history is still shown.
        remote.press("BACK").press("ENTER");
        search = remote.foreground(SearchLiveRoomActivity.class);
        assertEquals("[jungle]", records(search).toString());
        remote.type("late").settle(2500);
        // A new keyword goes in front of the older one.
        assertEquals("[late, jungle]", records(search).toString());

        // Down and ENTER clear the history. The list is empty, and the database finds either null
        // or no records.
        remote.press("DPAD_DOWN").press("ENTER");
        assertEquals("[]", records(search).toString());
        List<SearchRecordBean> stored = DbHolder.getDbManager().selector(SearchRecordBean.class).findAll();
        assertTrue(stored == null || stored.isEmpty());

        // The cid is taken before leaving so that it can be matched against the player's intent
        // extra.
        String cid = result(search).getId();
        remote.press("DPAD_UP").press("DPAD_RIGHT").press("ENTER");
        assertTrue(remote.foreground() instanceof PlayerActivity);
        assertEquals(cid, remote.foreground().getIntent().getStringExtra("cid"));
    }
}
