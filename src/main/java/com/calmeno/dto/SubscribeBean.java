/*
 * Holds one parsed page of subscriptions: total_page sits at the top level beside data, not inside
 * a data object as allPage does in CategoryDetailBean and LiveBean. Each entry gives id as the
 * room key, then gid, channel, username, views, gameCname and image as strings, and is_live as an
 * int.
 */
package com.calmeno.dto;

import java.util.List;

/** One page of a user's subscribed rooms; id is the room's cid. */
public class SubscribeBean {
    private int total_page;
    private List<DataBean> data;

    public int getTotal_page() {
        return total_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String gid;
        private String channel;
        private String username;
        private String views;
        private String gameCname;
        private int is_live;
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

        public String getUsername() {
            return username;
        }

        public String getViews() {
            return views;
        }

        public String getGameCname() {
            return gameCname;
        }

        public int getIs_live() {
            return is_live;
        }

        public String getImage() {
            return image;
        }
    }
}
