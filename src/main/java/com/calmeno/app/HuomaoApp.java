/*
 * Application object that sets up image loading, utility, xUtils and crash-report libraries at
 * startup, then runs a signature check that ends the process if it fails. It keeps a static
 * reference to itself and lazily builds one UserPrefs and one video cache proxy. It also tracks a
 * history of cids, saved to UserPrefs as one comma-joined string and kept in memory as a list.
 */
package com.calmeno.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calmeno.common.baseapp.BaseApplication;
import com.calmeno.security.SecureUtils;
import com.calmeno.storage.UserPrefs;
import com.calmeno.util.AppInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class HuomaoApp extends BaseApplication {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static HuomaoApp instance;

    /**
     * Holds the shared UserPrefs under DEFAULT_CACHE_KEY. clearCache empties it, so the next
     * getUserPrefs builds a new UserPrefs over the same preferences file.
     */
    private HashMap<String, Object> cache = new HashMap<>();

    public static final String DEFAULT_CACHE_KEY = "calmeno";
    private HttpProxyCacheServer videoProxy;

    public String currentCid;
    private List<String> cidList = new ArrayList<>();


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        AppInfo.init(this); //初始化简单工具类
        x.Ext.init(this);
        x.Ext.setDebug(false);// 关闭debug日志
        // 初始化bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        verifySignature();

    }



    public static HuomaoApp getInstance() {
        return instance;
    }


    public UserPrefs getUserPrefs() {
        UserPrefs userPrefs = (UserPrefs) cache.get(DEFAULT_CACHE_KEY);
        if (userPrefs == null) {
            userPrefs = new UserPrefs(this, DEFAULT_CACHE_KEY);
            cache.put(DEFAULT_CACHE_KEY, userPrefs);
        }
        return userPrefs;
    }

    public void setCurrentCid(String cid) {
        currentCid = cid;
    }


    public void clearCache() {
        cache.clear();
    }


    public void updateCidHistory(String cid) {
        List<String> storedCids = new ArrayList<>();
        String cidListString = getUserPrefs().getCidListString();
        Log.i("history:", "msg:" + cidListString);

        // A null or empty stored string leaves the history empty. A string with commas is split,
        // e.g. "12,34" gives ["12","34"]; one without commas becomes a single entry.
        if (!TextUtils.isEmpty(cidListString)) {
            if (cidListString.contains(",")) {
                storedCids = Arrays.asList(cidListString.split(","));
            } else {
                storedCids.add(cidListString);
            }
        }

        Log.i("history:", "cid:" + cid);

        List list = AppInfo.addToHistory(storedCids, cid);


        String result = AppInfo.listToString(list);
        getUserPrefs().setCidListString(result);
        Log.i("history:", "cidListString1:" + result);


        // Only this method fills cidList, so getCidList returns an empty list after startup until
        // the first call here.
        cidList = list;
    }


    public List getCidList()
    {
        return cidList;
    }

    /**
     * 懒加载视频缓存代理
     */
    public static HttpProxyCacheServer getVideoProxy(Context context) {
        HuomaoApp app = (HuomaoApp) context.getApplicationContext();
        // One proxy exists per application, built on the first call through any context.
        return app.videoProxy == null ? (app.videoProxy = app.createVideoProxy()) : app.videoProxy;
    }

    private HttpProxyCacheServer createVideoProxy() {
        return new HttpProxyCacheServer(this);
    }

    /**
     * 进行签名认证
     */
    private void verifySignature() {
        // If the check returns false, the error is logged and the process exits with status 0.
        boolean checkPass = SecureUtils.checkSign(getApplicationContext());
        if (!checkPass) {
            Log.e("Error", "Error , Wrong Signature!");
            System.exit(0);
        }
    }

}
