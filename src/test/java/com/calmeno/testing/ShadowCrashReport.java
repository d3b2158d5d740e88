package com.calmeno.testing;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test harness only: the crash-report SDK would contact its service at start-up; tests and the
 * start run with no network but this machine's own stand-ins.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {

    @Implementation
    protected static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
