/*
 * Holds the parsed rooms for the exit dialog: each gives id, gid, channel and image as strings.
 * Code that opens a room from this list reads getId where other lists offer getCid.
 */
package com.calmeno.dto;

import java.util.List;

/** Rooms offered in the exit dialog; id is the room's cid. */
public class LogoutRecommendBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String gid;
        private String channel;
        private String image;

        public String getId() {
            return id;
        }

        public String getGid() {
            return gid;
        }

        public String getChannel() {
            return channel;
        }

        public String getImage() {
            return image;
        }
    }
}
