/*
 * Holds one room's parsed detail under data: identifiers, names and images as strings, counters
 * and flags as ints, a single stream address and streamList. Only is_desrc has a setter, so it is
 * the one field code can change after parsing; the rest stay as parsed.
 */
package com.calmeno.dto;

import java.util.List;

/** A room's detail: anchor, live state, subscription and one stream list per CDN line. */
public class LiveRoomBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cid;
        private String gid;
        private String uid;
        private String channel;
        private String username;
        private String headimg;
        private String room_number;
        private String gname;
        /**
         * views is text here, as in every room class shown except SearchResultBean, where it is an
         * int.
         */
        private String views;
        private int desrc_count;
        private int is_desrc;
        private int is_live;
        private int stream_refresh;
        private String stream;
        private int cdn_key;
        private int cdn_count;
        /**
         * Each StreamListBean also carries its own quality flags, so the played quality is
         * recorded in this list.
         */
        private List<StreamListBean> streamList;

        public String getCid() {
            return cid;
        }

        public String getGid() {
            return gid;
        }

        public String getUid() {
            return uid;
        }

        public String getChannel() {
            return channel;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getRoom_number() {
            return room_number;
        }

        public String getGname() {
            return gname;
        }

        public String getViews() {
            return views;
        }

        public int getDesrc_count() {
            return desrc_count;
        }

        public int getIs_desrc() {
            return is_desrc;
        }

        /**
         * Changing it updates only this object; nothing in this class sends the value anywhere.
         */
        public void setIs_desrc(int is_desrc) {
            this.is_desrc = is_desrc;
        }

        public int getIs_live() {
            return is_live;
        }

        public int getStream_refresh() {
            return stream_refresh;
        }

        public String getStream() {
            return stream;
        }

        public int getCdn_key() {
            return cdn_key;
        }

        public int getCdn_count() {
            return cdn_count;
        }

        public List<StreamListBean> getStreamList() {
            return streamList;
        }
    }
}
