package com.calmeno.dto;

import java.util.List;

/** One page of all rooms; the first page is also kept as the search hot list. */
public class LiveBean {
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

        /** A room as in a game's page, with its game's name. */
        public static class ListBean extends CategoryDetailBean.DataBean.ListBean {
            private String gname;

            public String getGname() {
                return gname;
            }
        }
    }
}
