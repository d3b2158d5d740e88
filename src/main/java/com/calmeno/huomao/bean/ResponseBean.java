package com.calmeno.huomao.bean;

/** The account server's plain answer: a code ("100" is success) and a message. */
public class ResponseBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
