/*
 * Holds a parsed home row: cname for the row and data for its rooms. Each room gives cid, gid,
 * channel, nickname, views and image, all as strings; the field is nickname here, where the other
 * room classes shown name it username.
 */
package com.calmeno.dto;

import java.util.List;

/** One home row: a game name and its rooms. */
public class HomeRecommendGameChannelBean {
    private String cname;
    private List<DataBean> data;

    public String getCname() {
        return cname;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cid;
        private String gid;
        private String channel;
        private String nickname;
        private String views;
        private String image;

        public String getCid() {
            return cid;
        }

        public String getGid() {
            return gid;
        }

        public String getChannel() {
            return channel;
        }

        public String getNickname() {
            return nickname;
        }

        public String getViews() {
            return views;
        }

        public String getImage() {
            return image;
        }
    }
}
