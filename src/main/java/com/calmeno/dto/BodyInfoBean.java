package com.calmeno.dto;

/** The connector's answer to login: code 0 on success. */
public class BodyInfoBean {
    private int code;

    public int getCode() {
        return code;
    }
}
