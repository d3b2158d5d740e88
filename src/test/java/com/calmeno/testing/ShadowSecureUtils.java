package com.calmeno.testing;

import android.content.Context;

import com.calmeno.security.SecureUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test harness only: SecureUtils loads the maker's native library "security", which isn't here.
 * This shadow loads no library and answers checkSign as a genuinely signed build would, so the
 * tests and the start begin behind the signature check. The product has no such bypass.
 */
@Implements(SecureUtils.class)
public class ShadowSecureUtils {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static boolean checkSign(Context context) {
        return true;
    }
}
