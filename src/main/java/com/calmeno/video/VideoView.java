/*
 * Owns at most one player at a time. setVideoPath releases the previous player, builds a new
 * engine, wires its callbacks and prepares the address asynchronously. Playback needs both the
 * prepare callback and a start() call, in either order, and needs the foreground and playEnabled
 * flags to be true. The surface callbacks attach and detach the display as the SurfaceView comes
 * and goes. setVideoViewListener must be called before setVideoPath, since the listener is invoked
 * without a null check.
 */
package com.calmeno.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calmeno.app.PlayerPrefs;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one stream on a surface with the engine that PlayerPrefs names (1: Android's MediaPlayer,
 * any other: ijkplayer) and reports its progress to a VideoViewListener. A HUD table, when given,
 * shows the engine, the decoding, the state and the address.
 */
public class VideoView extends FrameLayout implements SurfaceHolder.Callback {
    private VideoViewListener listener;
    private TableLayout hudView;
    private IMediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private String path;
    /**
     * Read only when setVideoPath builds an ijkplayer, so a change takes effect with the next
     * address.
     */
    private boolean mediaCodecEnabled;
    /**
     * foreground and playEnabled only gate start(). Turning them off does not pause a running
     * player, and turning them back on plays nothing until start() is called again.
     */
    private boolean foreground = true;
    private boolean playEnabled = true;
    /**
     * True from the prepare callback until the player is released, reset or fails.
     */
    private boolean prepared;
    /**
     * Remembers a start() request until stopPlayback, and setVideoPath does not clear it. Example:
     * setVideoPath(a), start(), setVideoPath(b) ends with b playing once it is prepared.
     */
    private boolean startWanted;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public void setHudView(TableLayout hudView) {
        this.hudView = hudView;
    }

    public void setMediaCodecEnabled(boolean enabled) {
        mediaCodecEnabled = enabled;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setPlayEnabled(boolean enabled) {
        playEnabled = enabled;
    }

    /** Opens the address with a new player; playback begins once it is prepared and started. */
    public void setVideoPath(String path) {
        this.path = path;
        // This also clears prepared, so a start() made before the new prepare callback waits.
        releasePlayer();
        if (new PlayerPrefs(getContext()).getPlayerType() == PlayerPrefs.PLAYER_ANDROID_MEDIA_PLAYER) {
            player = new AndroidMediaPlayer();
        } else {
            IjkMediaPlayer ijkPlayer = new IjkMediaPlayer();
            // The mediacodec option is 1 for hardware decoding and 0 for software, taken from
            // mediaCodecEnabled at this moment.
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mediaCodecEnabled ? 1 : 0);
            player = ijkPlayer;
        }
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                showHud("connected");
                listener.onConnectSuccess();
                // Here a start() made before preparation finished takes effect.
                if (startWanted) {
                    start();
                }
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    showHud("playing");
                    listener.onLoaded();
                }
                return true;
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                failed("error " + what + "/" + extra);
                // Returning true marks the error as handled. For Android's MediaPlayer this also
                // keeps the completion callback from firing for it.
                return true;
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                showHud("completed");
                listener.onPlayCompleted();
            }
        });
        // surfaceHolder is null until surfaceCreated runs; in that case surfaceCreated attaches
        // the display later.
        player.setDisplay(surfaceHolder);
        listener.onLoading();
        showHud("connecting");
        // All listeners are set before prepareAsync, so no callback is missed. An exception from
        // setDataSource or prepareAsync is routed through failed, just like a player error.
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            failed(e.toString());
        }
    }

    /**
     * The player is left in place for stopPlayback, releasePlayer or the next setVideoPath to
     * free.
     */
    private void failed(String why) {
        prepared = false;
        showHud(why);
        listener.onConnectFailed();
    }

    /** Starts now if prepared and allowed to play, else as soon as it is. */
    public void start() {
        startWanted = true;
        if (player != null && prepared && foreground && playEnabled) {
            player.start();
            listener.onPlayStarted();
        }
    }

    public void stopPlayback() {
        startWanted = false;
        if (player != null) {
            // The HUD is drawn before the release because showHud names the engine from the
            // current player, which is null afterwards.
            showHud("stopped");
            releasePlayer();
            listener.onPlayStopped();
        }
    }

    /** Takes the surface away from the player. */
    public void releaseRender() {
        if (player != null) {
            // The player itself survives, and surfaceCreated gives it the next surface.
            player.setDisplay(null);
        }
    }

    /** Brings the player back to its idle state, ready for a new address. */
    public void resetVideo() {
        prepared = false;
        if (player != null) {
            player.reset();
        }
    }

    public void releasePlayer() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void showHud(String state) {
        if (hudView == null) {
            return;
        }
        hudView.removeAllViews();
        addHudRow("player", player instanceof IjkMediaPlayer ? "ijkplayer" : "MediaPlayer");
        addHudRow("decoding", mediaCodecEnabled ? "hardware" : "software");
        addHudRow("state", state);
        addHudRow("url", path);
    }

    private void addHudRow(String name, String value) {
        TableRow row = new TableRow(getContext());
        TextView nameView = new TextView(getContext());
        nameView.setText(name);
        TextView valueView = new TextView(getContext());
        valueView.setText(value);
        row.addView(nameView);
        row.addView(valueView);
        hudView.addView(row);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is not released; it only loses its display until a new surface arrives.
        surfaceHolder = null;
        releaseRender();
    }
}
