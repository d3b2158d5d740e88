/*
 * Builds each endpoint address by appending a fixed path to one host constant, so changing HOST
 * moves every endpoint at once. Each getter builds a new String per call and takes no arguments,
 * so any query values must be added by the caller. getAppVersion is the one member that returns no
 * address.
 */
package com.calmeno.net;

import com.calmeno.common.baseapp.BaseApplication;
import com.calmeno.util.AppInfo;

/**
 * Addresses of the app's API, all on one host.
 */
public class ApiUrls {

    /**
     * No trailing slash: every path below starts with one, so joining gives a single separator.
     */
    public static final String HOST = "http://api.livetv.example";

    public static String getUpdateUrl() {
        return HOST + "/app/update";
    }

    public static String getAppVersion() {
        // Reads from the application-wide context rather than an activity, so it can be called
        // from static code.
        return AppInfo.getVersionName(BaseApplication.getAppContext());
    }

    public static String getBannerUrl() {
        return HOST + "/home/banners";
    }

    public static String getRecGamesUrl() {
        return HOST + "/home/recGames";
    }

    public static String getGamesKindsUrl() {
        return HOST + "/home/gameKinds";
    }

    public static String getGameListUrl() {
        return HOST + "/games/list";
    }

    public static String getChannelPageUrl() {
        return HOST + "/channels/page";
    }

    public static String getChannelPageAltUrl() {
        return HOST + "/channels/byGame";
    }

    public static String getSearchUrl() {
        return HOST + "/channels/search";
    }

    public static String getLiveStatusUrl() {
        return HOST + "/channels/liveStatus";
    }

    public static String getChannelDetailUrl() {
        return HOST + "/channels/detail";
    }

    public static String getRecUrl() {
        return HOST + "/channels/recommend";
    }

    public static String getLogoutChannelsUrl() {
        return HOST + "/channels/logoutRecommend";
    }

    public static String getStreamRefreshUrl() {
        return HOST + "/channels/refreshStream";
    }

    public static String getTokenUrl() {
        return HOST + "/chat/token";
    }

    public static String getLoginUrl() {
        return HOST + "/user/login";
    }

    public static String getUserInfoUrl() {
        return HOST + "/user/info";
    }

    public static String getSubscribeUrl() {
        return HOST + "/user/subscribes";
    }

    public static String getDoSubscribeUrl() {
        return HOST + "/user/subscribe";
    }

    public static String getRecentWatchUrl() {
        return HOST + "/user/history";
    }
}
