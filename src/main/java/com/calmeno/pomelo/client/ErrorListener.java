/*
 * Receives socket errors, including handshake refusals and heartbeat timeouts.
 */
package com.calmeno.pomelo.client;

public interface ErrorListener {
    void onError(Exception exception);
}
