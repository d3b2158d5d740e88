package com.calmeno.listener;

/** A tab hands focus back to the tab bar, naming its own index. */
public interface OnProgressListener {
    void onProgress(int index);
}
