/*
 * Holds the parsed gate details for a room under data: cur_group, host, port, uid and token. All
 * five are strings, so port must be parsed before it can be used as a number.
 */
package com.calmeno.dto;

/** Where and how to reach the chat gate for a room. */
public class ConnectInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cur_group;
        private String host;
        private String port;
        private String uid;
        private String token;

        public String getCur_group() {
            return cur_group;
        }

        public String getHost() {
            return host;
        }

        public String getPort() {
            return port;
        }

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }
    }
}
