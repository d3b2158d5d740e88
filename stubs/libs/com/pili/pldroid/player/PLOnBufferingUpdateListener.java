package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroidPlayer library (not served by any registry): hears the buffered share of the stream.
 */
public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
