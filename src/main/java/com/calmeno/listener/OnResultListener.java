package com.calmeno.listener;

/**
 * Gets the results of a chat connection as a code and a text.
 */
public interface OnResultListener {
    void onResult(int code, String text);
}
