/*
 * A checked exception that carries only a text message.
 */
package com.calmeno.pomelo.exception;

public class PomeloException extends Exception {
    public PomeloException(String message) {
        super(message);
    }
}
