package com.calmeno.huomao.bean;

/** A social login's answer; status 1 means the account was accepted. */
public class StatusBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
