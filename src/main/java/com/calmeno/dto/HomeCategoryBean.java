/*
 * Holds the parsed list of home game kinds, each a gid and a gname. DataBean has a two-argument
 * constructor so entries can also be built in code, and it keeps a no-argument one beside it.
 */
package com.calmeno.dto;

import java.util.List;

/** Game kinds shown on the home page. */
public class HomeCategoryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gid;
        private String gname;

        public DataBean() {
        }

        public DataBean(String gid, String gname) {
            this.gid = gid;
            this.gname = gname;
        }

        public String getGid() {
            return gid;
        }

        public String getGname() {
            return gname;
        }
    }
}
