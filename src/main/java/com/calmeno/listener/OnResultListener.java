package com.calmeno.listener;

/** Chat results: 0 data, 1 error or reconnect, 2 connected, 3 closed. */
public interface OnResultListener {
    void onResult(int code, String result);
}
