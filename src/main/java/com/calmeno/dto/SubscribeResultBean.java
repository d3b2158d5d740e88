package com.calmeno.dto;

/** Answer to a subscribe toggle: data is the server's message. */
public class SubscribeResultBean {
    private String data;

    public String getData() {
        return data;
    }
}
