/*
 * Unlike the library's view, which decodes and draws the stream, this one only requests the
 * address over HTTP and reports the outcome on the main thread; a non-2xx status, a malformed
 * address or a non-HTTP scheme all become -2.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * Stand-in for the PLDroidPlayer library (not served by any registry). Decoding is a renderer and
 * isn't rebuilt: the view only opens the stream's address (an HTTP request, on its own thread,
 * within the "timeout" option) and reports what the player would: connected (info 200) and
 * prepared when the server answers it, else error -2 (refused) or -3 (I/O).
 */
public class PLVideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AVOptions options = new AVOptions();
    private final HashMap<String, String> metadata = new HashMap<>();
    private int session;
    private PLOnInfoListener onInfo;
    private PLOnErrorListener onError;
    private PLOnPreparedListener onPrepared;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfo = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onError = listener;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        // a live stream reports no buffered share
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        // a live stream doesn't end
    }

    public HashMap<String, String> getMetadata() {
        return metadata;
    }

    public void setVideoPath(final String path) {
        final int opening = ++session;
        final int timeout = options.getInteger("timeout", 10000);
        final long begin = SystemClock.uptimeMillis();
        metadata.put("url", path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = open(path, timeout);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (opening != session) {
                            return;
                        }
                        if (result != 0) {
                            if (onError != null) {
                                onError.onError(result);
                            }
                            return;
                        }
                        if (onInfo != null) {
                            onInfo.onInfo(200, 0);
                        }
                        if (onPrepared != null) {
                            onPrepared.onPrepared((int) (SystemClock.uptimeMillis() - begin));
                        }
                    }
                });
            }
        }, "pl-open").start();
    }

    private static int open(String path, int timeout) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code / 100 == 2 ? 0 : -2;
        } catch (MalformedURLException | ClassCastException e) {
            return -2;
        } catch (IOException e) {
            return -3;
        }
    }

    /**
     * Empty, whereas the library's start() begins playback; here prepared is the last event a
     * stream gets.
     */
    public void start() {
    }

    /**
     * Only bumps the session, so a pending open's result is dropped; the library's stopPlayback
     * also stops the player.
     */
    public void stopPlayback() {
        session++;
    }
}
