package com.calmeno.pomelo.client;

import org.json.JSONObject;

/**
 * Told once a socket's handshake is done, with the server's handshake answer.
 */
public interface PomeloEventListener {
    void onEvent(PomeloSocket socket, JSONObject data);
}
