/*
 * Typed getters and setters over one private SharedPreferences file whose name the caller passes
 * in. They cover the login session, user info JSON, danmaku and decoding switches, stream quality,
 * search text, paging, cid history, per-room danmaku flags and cached live-list JSON. Every setter
 * goes through a single shared editor and commits synchronously before returning.
 */
package com.calmeno.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {

    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public UserPrefs(Context context, String cacheName) {
        prefs = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        // One editor is created here and reused by every setter. Each commit writes only what was
        // put since the previous commit.
        editor = prefs.edit();
    }


    //    uid
    public void setUid(String uid) {
        editor.putString("uid", uid);
        editor.commit();
    }

    public String getUid() {
        // Returns null when nothing is stored, as do the token, expiry and user info getters.
        return prefs.getString("uid", null);
    }

    // access_token
    public void setAccessToken(String accessToken) {
        editor.putString("access_token", accessToken);
        editor.commit();
    }

    public String getAccessToken() {
        return prefs.getString("access_token", null);
    }

    public void setExpiresTime(String expiresTime) {
        editor.putString("expires_time", expiresTime);
        editor.commit();
    }

    public String getExpiresTime() {
        return prefs.getString("expires_time", null);
    }

    //    userInfo
    public void setUserInfoJson(String userInfo) {
        editor.putString("userInfo", userInfo);
        editor.commit();
    }

    public String getUserInfoJson() {
        return prefs.getString("userInfo", null);
    }

    //    danmu
    public void setDanmuEnabled(boolean on) {
        editor.putBoolean("danmu", on);
        editor.commit();
    }

    public boolean isDanmuEnabled() {
        // Danmaku and hardware decoding both default to on when never set.
        return prefs.getBoolean("danmu", true);
    }

    //    hd
    public void setStreamQuality(String quality) {
        editor.putString("hd", quality);
        editor.commit();
    }

    public String getStreamQuality() {
        return prefs.getString("hd", "0");
    }

    public void reset() {

    }

    public void setBooleanPref(String key, Boolean value){
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Boolean getBooleanPref(String key){
        // A key never written falls back to the global danmu switch. A room with no setting of its
        // own therefore follows isDanmuEnabled, which itself defaults to true.
        return prefs.getBoolean(key, isDanmuEnabled());
    }

    //    jiema
    public void setHardwareDecode(boolean on) {
        editor.putBoolean("jiema", on);
        editor.commit();
    }

    public boolean isHardwareDecode() {
        return prefs.getBoolean("jiema", true);
    }

    //    search
    public void setSearch(String search) {
        editor.putString("search", search);
        editor.commit();
    }

    public String getSearch() {
        return prefs.getString("search", "");
    }

    public void setLastCid(String cid) {
        editor.putString("lastCid", cid);
        editor.commit();
    }

    public String getLastCid() {
        return prefs.getString("lastCid", "");
    }

    public void setCurrentPage(int page)
    {
        editor.putInt("currentPage", page);
        editor.commit();
    }

    public int getCurrentPage()
    {
        return prefs.getInt("currentPage",0);
    }


    public String getCidListString() {
        // Null when no history exists; HuomaoApp.updateCidHistory treats that the same as an empty
        // string.
        return prefs.getString("cidListString",null);
    }
    public void setCidListString(String listString)
    {
        editor.putString("cidListString",listString);
        editor.commit();

    }

    // danmu per room, keyed by cid
    public boolean isDanmakuEnabled(String cid) {
        // The raw cid is the preference key, so it shares the file's namespace with the fixed keys
        // above.
        return getBooleanPref(cid);
    }

    public void setDanmakuEnabled(String cid, boolean on) {
        setBooleanPref(cid, on);
    }

    //    the first page of the live list, read back by search as its hot list
    public void saveLiveData(String json) {
        editor.putString("liveData", json);
        editor.commit();
    }

    public String getHotsJson() {
        // Returns whatever saveLiveData last stored, or an empty string before any save or after
        // clearCache.
        return prefs.getString("liveData", "");
    }

    public void clearCache() {
        // Removes only the cached live list; the session and settings stay.
        editor.remove("liveData");
        editor.commit();
    }
}
