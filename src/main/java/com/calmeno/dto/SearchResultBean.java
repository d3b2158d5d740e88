/*
 * Holds a parsed search answer: status decides whether data.list holds matches. Each match gives
 * id as its room key, as LogoutRecommendBean and SubscribeBean do, plus gid, channel, username,
 * stream and image as strings, and views and is_live as ints. Unlike the other answer classes,
 * every match field has a setter.
 */
package com.calmeno.dto;

import java.util.List;

/** Search answer: status 1 with the matching rooms, any other status for none. */
public class SearchResultBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String gid;
            private String channel;
            private String username;
            /**
             * views is an int here, while the other room classes keep it as text, so the two kinds
             * need different formatting.
             */
            private int views;
            /**
             * Among the room list classes shown, only this one carries a stream address with each
             * entry.
             */
            private String stream;
            /**
             * is_live is an int, as in CategoryDetailBean and SubscribeBean, but not as in
             * HistoryBean, where it is text.
             */
            private int is_live;
            private String image;

            public String getId() {
                return id;
            }

            /**
             * Because every field has a setter, a match can be filled or changed by code without
             * parsing.
             */
            public void setId(String id) {
                this.id = id;
            }

            public String getGid() {
                return gid;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public String getChannel() {
                return channel;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public int getViews() {
                return views;
            }

            public void setViews(int views) {
                this.views = views;
            }

            public String getStream() {
                return stream;
            }

            public void setStream(String stream) {
                this.stream = stream;
            }

            public int getIs_live() {
                return is_live;
            }

            public void setIs_live(int is_live) {
                this.is_live = is_live;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
