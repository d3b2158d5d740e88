package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ijkplayer (not served by any registry). Decoding is a renderer and isn't rebuilt:
 * this player only opens the stream's address (an HTTP request, on its own thread) and reports
 * what a player would: prepared when the server answers it, an error when it can't be opened,
 * and the first frame once started. It loads no native library.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    private static final int OPEN_TIMEOUT = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();
    private String path;
    private int session;
    private boolean prepared;
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + "." + name, value);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source");
        }
        this.path = path;
    }

    @Override
    public void prepareAsync() {
        final int opening = ++session;
        final String address = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean opened = open(address);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (opening != session) {
                            return;
                        }
                        prepared = opened;
                        if (opened && onPrepared != null) {
                            onPrepared.onPrepared(IjkMediaPlayer.this);
                        } else if (!opened && onError != null) {
                            onError.onError(IjkMediaPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                                    MediaPlayer.MEDIA_ERROR_IO);
                        }
                    }
                });
            }
        }, "ijk-open").start();
    }

    private static boolean open(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(OPEN_TIMEOUT);
            connection.setReadTimeout(OPEN_TIMEOUT);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code / 100 == 2;
        } catch (IOException | ClassCastException e) {
            return false;
        }
    }

    @Override
    public void start() {
        if (prepared && onInfo != null) {
            final int started = session;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (started == session) {
                        onInfo.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void reset() {
        session++;
        prepared = false;
        path = null;
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        // a live stream doesn't end
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
