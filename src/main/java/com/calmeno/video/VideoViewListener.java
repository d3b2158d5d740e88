package com.calmeno.video;

/**
 * What a VideoView reports while it opens and plays a stream.
 */
public interface VideoViewListener {
    void onLoading();

    void onLoaded();

    void onConnectSuccess();

    void onConnectFailed();

    void onPlayStarted();

    void onPlayPaused();

    void onPlayStopped();

    void onAllocateSize(String allocateSize);

    void onPlayCompleted();

    void onDownloadSpeed(String tdown);
}
