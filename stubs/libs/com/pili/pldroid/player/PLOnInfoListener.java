package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroidPlayer library (not served by any registry): hears news of the playback, such as 200 connected.
 */
public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
