package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroidPlayer library (not served by any registry): hears an error; -2 the stream can't be opened, -3 an I/O error.
 */
public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
