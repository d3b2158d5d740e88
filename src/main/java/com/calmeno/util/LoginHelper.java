/*
 * Logs a user in over HTTP and then fetches that user's info, reporting the outcome through one
 * static LoginCallback. login builds parameters ending in a generated token and posts them. A
 * response code of 100 stores the uid, access token and expiry in the app's user prefs, then
 * chains into fetchUserInfo. That call saves the user info response, finishes a LoginActivity host
 * and reports success. setCallback must have been called before a result is reported, because the
 * callback is invoked directly.
 */
package com.calmeno.util;

import android.util.Log;
import android.widget.Toast;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.base.BaseActivity;
import com.calmeno.dto.LoginReturnBean;
import com.calmeno.module.login.LoginActivity;
import com.calmeno.net.ApiUrls;
import com.calmeno.net.HttpClient;
import com.calmeno.net.JsonUtils;
import com.calmeno.net.RequestParams;

import java.util.Map;

import org.xutils.common.Callback;

public class LoginHelper {
    /**
     * getInstance returns this field when it is set and a fresh object otherwise. Because callback
     * is static, every instance shares it.
     */
    private static LoginHelper instance;
    private static LoginCallback callback;

    private LoginHelper() {
    }

    public static LoginHelper getInstance() {

        LoginHelper helper = instance;
        if (helper == null) {
            helper = new LoginHelper();
        }
        return helper;
    }

    public static void login(final BaseActivity activity, String username, String password, final int requestCode) {
        // With no network, only the wrong_network toast is shown and callback is not called.
        if (NetworkUtils.isNetworkAvailable()) {
            Map<String, String> params = RequestParams.buildTimeParams();
            params.put("username", username);
            params.put("passwd", AppInfo.encrypt(password));
            params.put("an", "" + AppInfo.getVersionCode(activity));
            params.put("ver", AppInfo.getVersionName(activity));
            // Added last, so generateToken receives the map with every other parameter already in
            // it.
            params.put("token", RequestParams.generateToken(activity, params));

            HttpClient.post(ApiUrls.getLoginUrl(), params, new Callback.CommonCallback<String>() {
                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String result) {
                    Log.e("LoginUtils", "onSuccess: login()");

                    LoginReturnBean loginReturnBean = JsonUtils.fromJson(result, LoginReturnBean.class);
                    // The code arrives as a string and is parsed here; a code that is not an
                    // integer string makes parseInt throw.
                    if (Integer.parseInt(loginReturnBean.getCode()) == 100) {
                        HuomaoApp.getInstance().getUserPrefs().setUid(loginReturnBean.getUid() + "");
                        HuomaoApp.getInstance().getUserPrefs().setAccessToken(loginReturnBean.getAccess_token());
                        HuomaoApp.getInstance().getUserPrefs().setExpiresTime(loginReturnBean.getExpires_time());
                        ToastUtils.showToast(activity, R.string.login_success, Toast.LENGTH_SHORT);
                        // The success toast appears before the user info request starts. callback
                        // learns of the success only from fetchUserInfo.
                        fetchUserInfo(activity, requestCode);
                    } else {
                        ToastUtils.showToast(activity, R.string.login_fail, Toast.LENGTH_SHORT);
                    }
                }

                // Cancellation and errors report false to callback, and an error also shows a
                // toast. A non-100 code only shows a toast.
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    callback.onLoginResult(false, requestCode);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast(activity, R.string.login_fail, Toast.LENGTH_SHORT);
                    callback.onLoginResult(false, requestCode);
                }

            });
        } else {
            ToastUtils.showToast(activity, R.string.wrong_network, Toast.LENGTH_SHORT);
        }

    }

    /**
     * Stores the raw response as user info. On success it finishes a LoginActivity and reports
     * true. On an error the login itself has been saved, so it does the same without user info.
     */
    private static void fetchUserInfo(final BaseActivity activity, final int requestCode) {
        Map<String, String> params = RequestParams.buildTimeParams();
        params.put("uid", HuomaoApp.getInstance().getUserPrefs().getUid());
        // Signs the uid that login has just stored, so this method must run after setUid.
        params.put("mp_openid", RequestParams.sign(HuomaoApp.getInstance().getUserPrefs().getUid()));
        params.put("an", "" + AppInfo.getVersionCode(activity));
        params.put("ver", AppInfo.getVersionName(activity));
        params.put("token", RequestParams.generateToken(activity, params));

        HttpClient.get(ApiUrls.getUserInfoUrl(), params, new Callback.CommonCallback<String>() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                HuomaoApp.getInstance().getUserPrefs().setUserInfoJson(result);
                if (activity instanceof LoginActivity) {
                    activity.finish();
                }
                callback.onLoginResult(true, requestCode);
            }

            // Unlike a cancelled login, a cancelled user info request reports nothing to callback.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (activity instanceof LoginActivity) {
                    activity.finish();
                }
                callback.onLoginResult(true, requestCode);
            }
        });
    }

    /**
     * An instance method that writes a static field, so the latest call from any instance replaces
     * the callback for every login.
     */
    public void setCallback(LoginCallback callback) {
        LoginHelper.callback = callback;
    }

    public interface LoginCallback {
        /**
         * requestCode echoes the value passed to login, so one callback can tell its callers
         * apart.
         */
        void onLoginResult(Boolean result, int requestCode);
    }
}
