/*
 * Callback for a chat message with its type, text and error code.
 */
package com.calmeno.pomelo;

public interface ChatMessageListener {
    void onMessage(int type,String message, int errorCode);
}
