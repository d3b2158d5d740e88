/*
 * Has setters only: channelId, userId and log are set in code before the object is written out as
 * the request body.
 */
package com.calmeno.dto;

/** Body of the gate's lookupConnector request. */
public class PomeloUserBean {
    private String channelId;
    private String userId;
    private String log;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
