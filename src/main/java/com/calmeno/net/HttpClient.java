/*
 * Sends GET and POST through xUtils by turning a parameter map into an xUtils RequestParams: GET
 * puts each entry in the query string, POST puts each in the body. A null map sends the bare URL.
 * getDbManager separately supplies the xUtils database configuration.
 */
package com.calmeno.net;

import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * GET and POST over xUtils; the callback runs on the main thread. Params may be null.
 */
public class HttpClient {

    public static void get(String url, Map<String, ?> params, Callback.CommonCallback<String> callback) {
        x.http().get(build(url, params, false), callback);
    }

    public static void post(String url, Map<String, ?> params, Callback.CommonCallback<String> callback) {
        x.http().post(build(url, params, true), callback);
    }

    private static org.xutils.http.RequestParams build(String url, Map<String, ?> params, boolean body) {
        org.xutils.http.RequestParams request = new org.xutils.http.RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (body) {
                    request.addBodyParameter(entry.getKey(), entry.getValue());
                } else {
                    request.addQueryStringParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return request;
    }

    /** The app's database: search records. */
    public static DbManager.DaoConfig getDbManager() {
        // Returns a new config on each call, naming the database file and schema version 1.
        return new DbManager.DaoConfig().setDbName("calmeno.db").setDbVersion(1);
    }
}
