package com.calmeno.net;

import android.content.Context;

import com.calmeno.util.AppInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters: every request carries the time, and a token computed over all its other
 * parameters, so the token is put last.
 */
public class RequestParams {

    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> buildTimeParams() {
        Map<String, V> params = new HashMap<>();
        params.put("time", (V) AppInfo.getSystemTime());
        return params;
    }

    /** Time, app number, version and token. */
    public static Map<String, Object> buildCommonParams(Context context) {
        Map<String, Object> params = buildTimeParams();
        params.put("an", AppInfo.getVersionCode(context) + "");
        params.put("ver", AppInfo.getVersionName(context));
        params.put("token", generateToken(context, params));
        return params;
    }

    /** MD5 of the parameters sorted by name as k=v&..., followed by the package name. */
    public static String generateToken(Context context, Map<String, ?> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return AppInfo.encrypt(text.append(context.getPackageName()).toString());
    }

    /** The mp_openid that goes with a uid. */
    public static String sign(String uid) {
        return AppInfo.encrypt(uid);
    }
}
