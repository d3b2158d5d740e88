package com.calmeno.testing;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Test harness, the host's part: the media that Android's MediaPlayer finds. Robolectric's
 * MediaPlayer plays only media that it has been told about; this provider tells it of each
 * address the app opens by opening it (the stream stand-in, through the JVM's proxy settings). A
 * stream that answers prepares and, once started, renders its first frame; one that doesn't
 * fails with an I/O error, as a device's MediaPlayer reports an unreachable stream.
 */
final class StreamMedia implements ShadowMediaPlayer.MediaInfoProvider, ShadowMediaPlayer.CreateListener {
    /** A live stream doesn't end: its completion lies past any run's clock. */
    private static final int LIVE = Integer.MAX_VALUE;

    /** The player created last, the one whose address is set next. */
    private ShadowMediaPlayer opening;

    static void install() {
        StreamMedia media = new StreamMedia();
        ShadowMediaPlayer.setCreateListener(media);
        ShadowMediaPlayer.setMediaInfoProvider(media);
    }

    @Override
    public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
        opening = shadow;
    }

    @Override
    public MediaInfo get(DataSource source) {
        if (opens(ReflectionHelpers.<String>getField(source, "dataSource"))) {
            MediaInfo stream = new MediaInfo(LIVE, 0);
            // events run from past the start position (0): the first frame comes 1 ms in
            stream.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return stream;
        }
        // it never prepares: the error reaches the player on its handler, after prepareAsync
        opening.postEvent((player, shadow) -> shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN,
                MediaPlayer.MEDIA_ERROR_IO));
        return new MediaInfo(LIVE, -1);
    }

    private static boolean opens(String address) {
        try (InputStream stream = new URL(address).openStream()) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
