package com.calmeno.dto;

/** The newest app version (code and download address) and the server's time in seconds. */
public class UpdateInfoBean {
    private DataBean data;
    private int timeStamp;

    public DataBean getData() {
        return data;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public static class DataBean {
        private int code;
        private String download;

        public int getCode() {
            return code;
        }

        public String getDownload() {
            return download;
        }
    }
}
