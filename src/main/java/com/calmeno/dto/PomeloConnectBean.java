/*
 * Has setters only and no getters: channelId, userId and token are set in code and then written
 * out as the request body.
 */
package com.calmeno.dto;

/** Body of the connector's login request. */
public class PomeloConnectBean {
    private String channelId;
    private String userId;
    private String token;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
