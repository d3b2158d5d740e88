package com.calmeno.pomelo.client;

import com.calmeno.pomelo.protocol.message.PomeloMessage;

/**
 * Gets every message the server pushes, whatever its route.
 */
public interface PushCallback {
    void onPush(PomeloMessage message);
}
