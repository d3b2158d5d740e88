package com.calmeno.pomelo.client;

import com.calmeno.pomelo.protocol.message.PomeloMessage;

/**
 * Gets the response to one request.
 */
public interface ResponseCallback {
    void onResponse(PomeloMessage message);
}
