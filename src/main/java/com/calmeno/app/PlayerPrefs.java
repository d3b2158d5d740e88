/*
 * Reads video player settings from the app's default SharedPreferences, taking every key from a
 * string resource so the stored names live in resources rather than here. Boolean options default
 * to false, the pixel format to an empty string and the last directory to "/". The last directory
 * is the only value this class writes.
 */
package com.calmeno.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calmeno.R;

public class PlayerPrefs {
    public static final int PLAYER_KIND_0 = 0;
    public static final int PLAYER_ANDROID_MEDIA_PLAYER = 1;
    public static final int PLAYER_IJK_MEDIA_PLAYER = 2;
    public static final int PLAYER_EXO_MEDIA_PLAYER = 3;

    private Context context;
    private SharedPreferences prefs;

    public PlayerPrefs(Context context) {
        // Keeps the application context rather than the caller's, so a long-lived PlayerPrefs does
        // not keep an Activity alive. The same context resolves every key string.
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean isBackgroundPlayEnabled() {
        // Changing a key's resource value makes every reader look up a different entry, leaving
        // the old stored value unread.
        String key = context.getString(R.string.pref_key_enable_background_play);
        return prefs.getBoolean(key, false);
    }

    /**
     * The player type is stored as a string, e.g. "1" gives 1. Missing or non-numeric values,
     * including the "" default, fall back to PLAYER_IJK_MEDIA_PLAYER. Numbers outside 0 to 3 are
     * returned unchanged.
     */
    public int getPlayerType() {
        int playerType;

        String key = context.getString(R.string.pref_key_player);
        String value = prefs.getString(key, "");

        try {
            // Surrounding whitespace is not trimmed, so a stored " 2" also falls back to the
            // default.
            playerType = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            playerType = PLAYER_IJK_MEDIA_PLAYER;
        }

        return playerType;
    }

    public boolean isUsingMediaCodec() {
        String key = context.getString(R.string.pref_key_using_media_codec);
        return prefs.getBoolean(key, false);
    }

    public boolean isMediaCodecAutoRotate() {
        String key = context.getString(R.string.pref_key_using_media_codec_auto_rotate);
        return prefs.getBoolean(key, false);
    }

    public boolean isMediaCodecHandleResolutionChange() {
        String key = context.getString(R.string.pref_key_media_codec_handle_resolution_change);
        return prefs.getBoolean(key, false);
    }

    public boolean isUsingOpenSlEs() {
        String key = context.getString(R.string.pref_key_using_opensl_es);
        return prefs.getBoolean(key, false);
    }

    public String getPixelFormat() {
        String key = context.getString(R.string.pref_key_pixel_format);
        // An empty result means no pixel format has been stored.
        return prefs.getString(key, "");
    }

    public boolean isNoViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_no_view);
        return prefs.getBoolean(key, false);
    }

    public boolean isSurfaceViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_surface_view);
        return prefs.getBoolean(key, false);
    }

    public boolean isTextureViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_texture_view);
        return prefs.getBoolean(key, false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        String key = context.getString(R.string.pref_key_enable_detached_surface_texture);
        return prefs.getBoolean(key, false);
    }

    public boolean isUsingMediaDataSource() {
        String key = context.getString(R.string.pref_key_using_mediadatasource);
        return prefs.getBoolean(key, false);
    }

    public  String getLastDirectory() {
        String key = context.getString(R.string.pref_key_last_directory);
        // Falls back to the root path "/" when nothing has been stored yet.
        return prefs.getString(key, "/");
    }

    public  void setLastDirectory(String path) {
        String key = context.getString(R.string.pref_key_last_directory);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new path.
        prefs.edit().putString(key, path).apply();
    }
}
