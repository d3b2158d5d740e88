/*
 * Receives failure text: ErrorMessages output for request errors, or the response message for
 * rejected logins.
 */
package com.calmeno.user.callback;

public interface MessageCallback {
    void onMessage(String message);
}
