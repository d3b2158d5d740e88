package com.calmeno.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.storage.UserPrefs;
import com.calmeno.stubs.ApiServer;
import com.calmeno.testing.TvRemote;
import com.calmeno.util.LoginHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void logsInWithAccountAndPassword() {
        final List<String> results = new ArrayList<>();
        LoginHelper.getInstance().setCallback((result, requestCode) -> results.add(result + " " + requestCode));
        TvRemote remote = TvRemote.launch(LoginActivity.class, new Intent());
        UserPrefs prefs = HuomaoApp.getInstance().getUserPrefs();
        LoginActivity login = (LoginActivity) remote.foreground();

        remote.press("DPAD_DOWN").press("DPAD_DOWN").press("ENTER");
        assertEquals(login.getString(R.string.account_and_password_can_not_null), toast());

        remote.press("DPAD_UP").press("DPAD_UP").type("tester").press("DPAD_DOWN").type("secre")
                .press("DPAD_DOWN").press("ENTER");
        assertEquals(login.getString(R.string.login_fail), toast());
        assertNull(prefs.getUid());

        remote.press("DPAD_UP").type("t").press("DPAD_DOWN").press("ENTER");
        assertEquals(login.getString(R.string.login_success), toast());
        assertEquals("1001", prefs.getUid());
        assertTrue(prefs.getUserInfoJson().contains("\"username\":\"tester\""));
        assertTrue(login.isFinishing());
        assertEquals("[true 3]", results.toString());
    }
}
