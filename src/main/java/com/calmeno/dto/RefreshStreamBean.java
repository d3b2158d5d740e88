/*
 * Holds a parsed answer whose only value is data.url; data is null when the answer lacks it.
 */
package com.calmeno.dto;

/** A freshly signed stream address. */
public class RefreshStreamBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
