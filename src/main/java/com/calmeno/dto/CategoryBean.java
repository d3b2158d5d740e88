/*
 * Holds the parsed category list: each item gives a game's gid, its cname and images, which is a
 * single string rather than a list.
 */
package com.calmeno.dto;

import java.util.List;

/** The games of the category tab. */
public class CategoryBean {
    private List<CategoryItemBean> data;

    public List<CategoryItemBean> getData() {
        return data;
    }

    public static class CategoryItemBean {
        private String gid;
        private String cname;
        private String images;

        public String getGid() {
            return gid;
        }

        public String getCname() {
            return cname;
        }

        public String getImages() {
            return images;
        }
    }
}
