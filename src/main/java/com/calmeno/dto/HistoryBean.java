/*
 * Holds the parsed history list: each entry gives a room's cid, gid, channel, username, views and
 * img, all as strings. Unlike CategoryDetailBean's rooms, is_live here is a String, so code that
 * checks it must compare text, not an int.
 */
package com.calmeno.dto;

import java.util.List;

/** Watched rooms with their live state; is_live comes as text. */
public class HistoryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cid;
        private String gid;
        private String channel;
        private String username;
        private String views;
        private String is_live;
        private String img;

        public String getCid() {
            return cid;
        }

        public String getGid() {
            return gid;
        }

        public String getChannel() {
            return channel;
        }

        public String getUsername() {
            return username;
        }

        public String getViews() {
            return views;
        }

        public String getIs_live() {
            return is_live;
        }

        public String getImg() {
            return img;
        }
    }
}
