package com.calmeno.huomao.bean;

/** The session a settings or social request hands back; uid is null when it was refused. */
public class QQLoginBean {
    private String uid;
    private String access_token;
    private Long expires_time;
    private String mobile;

    public String getUid() {
        return uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public Long getExpires_time() {
        return expires_time;
    }

    public String getMobile() {
        return mobile;
    }
}
