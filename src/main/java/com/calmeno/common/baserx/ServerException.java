package com.calmeno.common.baserx;

/**
 * An error the server reported; its message is meant for the user.
 */
public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
