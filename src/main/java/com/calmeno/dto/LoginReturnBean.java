package com.calmeno.dto;

/** Login answer: code "100" on success, with the uid and its access token. */
public class LoginReturnBean {
    private String code;
    private String uid;
    private String access_token;
    private String expires_time;

    public String getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_time() {
        return expires_time;
    }
}
