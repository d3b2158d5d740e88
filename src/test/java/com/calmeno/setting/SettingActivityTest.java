/*
 * Drives the settings screen with the TV remote: it turns danmu off, picks the second player
 * engine, clears the cache, visits About and saves. Then it checks the stored preferences and that
 * the screen finishes.
 */
package com.calmeno.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmeno.app.HuomaoApp;
import com.calmeno.module.MainActivityGroup;
import com.calmeno.testing.TvRemote;
import com.calmeno.util.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void clearsCacheSavesDanmuAndPlayerAndShowsTheVersion() {
        TvRemote remote = TvRemote.launch(MainActivityGroup.class, null);
        // Seven right presses and ENTER open settings from the main window.
        for (int i = 0; i < 7; i++) {
            remote.press("DPAD_RIGHT");
        }
        remote.press("ENTER");
        SettingActivity setting = remote.foreground(SettingActivity.class);
        // danmu off, the second engine, clear cache, About, then Save
        remote.press("DPAD_RIGHT").press("ENTER").press("DPAD_DOWN").press("ENTER");
        remote.press("DPAD_DOWN").press("DPAD_LEFT").press("ENTER");
        // Clearing the cache leaves the stored hot-list JSON empty.
        assertEquals("", HuomaoApp.getInstance().getUserPrefs().getHotsJson());
        remote.press("DPAD_RIGHT").press("ENTER");
        // takeStarted lists the short class names of started activities.
        assertTrue(remote.takeStarted().contains(".setting.AboutDeveloperActivity"));
        assertTrue(remote.texts().contains("V1.0"));
        // Back closes About, then down, left and ENTER press Save.
        remote.press("BACK").press("DPAD_DOWN").press("DPAD_LEFT").press("ENTER");

        // Save finishes the activity and stores danmu off and the "qiniu" player type.
        assertTrue(setting.isFinishing());
        assertFalse(HuomaoApp.getInstance().getUserPrefs().isDanmuEnabled());
        assertEquals("qiniu", SpHelper.getString(setting, "MEDIAPLAYER_TYPE"));
    }
}
