package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroidPlayer library (not served by any registry): hears the end of the stream.
 */
public interface PLOnCompletionListener {
    void onCompletion();
}
