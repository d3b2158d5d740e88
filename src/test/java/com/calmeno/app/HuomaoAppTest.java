/*
 * Checks under Robolectric that the application object built for the test is the same instance the
 * app's static accessors return, and that it already has user preferences.
 */
package com.calmeno.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.calmeno.common.baseapp.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HuomaoAppTest {

    @Test
    public void startsBehindTheSignatureCheck() {
        HuomaoApp app = (HuomaoApp) RuntimeEnvironment.getApplication();
        assertSame(app, HuomaoApp.getInstance());
        assertSame(app, BaseApplication.getAppContext());
        assertNotNull(app.getUserPrefs());
    }
}
