package com.calmeno.dto;

/** One CDN line's stream addresses by quality; the flags mark the quality being played. */
public class StreamListBean {
    private String SD;
    private String HD;
    private String TD;
    public transient boolean isSD;
    public transient boolean isHD;
    public transient boolean isTD;

    public String getSD() {
        return SD;
    }

    public String getHD() {
        return HD;
    }

    public String getTD() {
        return TD;
    }

    public boolean isSD() {
        return isSD;
    }

    public boolean isHD() {
        return isHD;
    }

    public boolean isTD() {
        return isTD;
    }
}
