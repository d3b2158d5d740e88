package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroidPlayer library (not served by any registry): hears a stream ready to start, with the milliseconds it took.
 */
public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
