package com.calmeno.user.config;

import com.calmeno.common.baseapp.BaseApplication;
import com.calmeno.common.commonutils.NetUtils;
import com.calmeno.net.ApiUrls;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the account service on the API host. Every host type is served by that one host, so all
 * callers share one service.
 */
public class RetrofitClient {

    private static ApiService service;

    public static synchronized ApiService getInstance(int hostType) {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(ApiUrls.HOST + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /**
     * The Cache-Control header of a request: a fresh answer online; offline the request fails at
     * once instead of waiting on the network.
     */
    public static String getCacheControl() {
        return NetUtils.isNetworkAvailable(BaseApplication.getAppContext())
                ? "max-age=0" : "only-if-cached, max-stale=86400";
    }
}
