package com.calmeno.api;

/** The chat configuration: host is the chat socket's ws URL. */
public class ImPort {
    private String host;

    public String getHost() {
        return host;
    }
}
