/*
 * A single no-argument notification method for callers to implement.
 */
package com.calmeno.user.callback;

public interface CompleteCallback {
    void onComplete();
}
