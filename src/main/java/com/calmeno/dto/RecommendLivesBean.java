/*
 * Holds a parsed list whose entries give only cid, channel, views and image, all as strings; there
 * is no gid or username, so code needing a room's game must get it elsewhere.
 */
package com.calmeno.dto;

import java.util.List;

/** Rooms recommended beside the one playing. */
public class RecommendLivesBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cid;
        private String channel;
        private String views;
        private String image;

        public String getCid() {
            return cid;
        }

        public String getChannel() {
            return channel;
        }

        public String getViews() {
            return views;
        }

        public String getImage() {
            return image;
        }
    }
}
