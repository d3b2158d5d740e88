/*
 * Receives the socket's close code, reason and whether the server closed it.
 */
package com.calmeno.pomelo.client;

public interface CloseListener {
    void onClose(int code, String reason, boolean remote);
}
