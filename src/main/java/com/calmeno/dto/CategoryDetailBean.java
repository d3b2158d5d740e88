/*
 * Holds one parsed page of a game's rooms: data gives allPage and the rooms of this page. Each
 * room carries cid, gid, channel, username, views as text, is_live as an int and img. LiveBean's
 * rooms extend ListBean, so a field added here also appears in those rooms.
 */
package com.calmeno.dto;

import java.util.List;

/** One page of a game's rooms. */
public class CategoryDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int allPage;
        private List<ListBean> list;

        public int getAllPage() {
            return allPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String cid;
            private String gid;
            private String channel;
            private String username;
            private String views;
            private int is_live;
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

            public int getIs_live() {
                return is_live;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
