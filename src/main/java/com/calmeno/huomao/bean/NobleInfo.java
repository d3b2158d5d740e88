package com.calmeno.huomao.bean;

/** A user's noble rank; an empty uid means the user has none. */
public class NobleInfo {
    private String uid;
    private int status;
    private int level;
    private String type;

    public String getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }

    public int getLevel() {
        return level;
    }

    public String getType() {
        return type;
    }
}
