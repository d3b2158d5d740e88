package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLDroidPlayer library (not served by any registry): the player's options by
 * name, such as "timeout" in milliseconds.
 */
public class AVOptions {
    private final Map<String, Integer> values = new HashMap<>();

    public void setInteger(String name, int value) {
        values.put(name, value);
    }

    public int getInteger(String name, int defaultValue) {
        Integer value = values.get(name);
        return value == null ? defaultValue : value;
    }
}
