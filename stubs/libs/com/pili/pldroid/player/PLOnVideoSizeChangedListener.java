package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroidPlayer library (not served by any registry): hears the video's size.
 */
public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
