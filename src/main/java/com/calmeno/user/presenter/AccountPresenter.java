package com.calmeno.user.presenter;

import android.content.Context;

import com.calmeno.common.baserx.RxSchedulers;
import com.calmeno.common.commonutils.SpUtils;
import com.calmeno.huomao.bean.LoginBean;
import com.calmeno.huomao.bean.ResponseBean;
import com.calmeno.huomao.bean.StatusBean;
import com.calmeno.user.ErrorMessages;
import com.calmeno.user.callback.CodeCallback;
import com.calmeno.user.callback.LoginResultCallback;
import com.calmeno.user.callback.MessageCallback;
import com.calmeno.user.callback.UserBeanCallback;
import com.calmeno.user.config.RetrofitClient;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Profile, settings, code and SMS-login requests. Errors go as text to failureCallback.
 */
public class AccountPresenter {

    private Context context;
    private MessageCallback failureCallback;

    public AccountPresenter(Context context, MessageCallback failureCallback) {
        this.context = context;
        this.failureCallback = failureCallback;
    }

    /**
     * Non-null results go to userBeanCallback.
     */
    public Disposable fetchProfile(String api_url, String token, String ucid, String chaid, String rand,
                             String user_id, final UserBeanCallback userBeanCallback) {

        return RetrofitClient
                .getInstance(1).getProfile(RetrofitClient.getCacheControl(), api_url, token, ucid, chaid, rand,
                        user_id)
                .onTerminateDetach()
                .map(new Function<ResponseBean, ResponseBean>() {
                    @Override
                    public ResponseBean apply(ResponseBean result) throws Exception {
                        return result;
                    }
                })
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<ResponseBean>() {
                    @Override
                    public void accept(ResponseBean result) throws Exception {
                        handleResult(result);
                    }

                    private void handleResult(ResponseBean result) throws Exception {
                        if (result != null) {
                            userBeanCallback.onUserBean(result);
                        } else {
                            failureCallback.onMessage(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {
                        failureCallback.onMessage(ErrorMessages.getErrorMessage(throwable));
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * Sends loginServer, gtest, sign, token, device and m_url in declared order; the result is
     * passed on unchecked.
     */
    public Disposable fetchSettings(String loginServer, String gtest, String sign, String token, String device,
                             String m_url, final UserBeanCallback userBeanCallback) {

        return RetrofitClient.getInstance(1)
                .getSettings(RetrofitClient.getCacheControl(), loginServer, gtest, sign, token, device, m_url)
                .onTerminateDetach()
                .map(new Function<ResponseBean, ResponseBean>() {
                    @Override
                    public ResponseBean apply(ResponseBean result) throws Exception {
                        return result;
                    }
                })
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<ResponseBean>() {
                    @Override
                    public void accept(ResponseBean result) throws Exception {
                        handleResult(result);
                    }

                    private void handleResult(ResponseBean result) throws Exception {
                        userBeanCallback.onUserBean(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {
                        failureCallback.onMessage(ErrorMessages.getErrorMessage(throwable));
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * Only a code of "100" reaches userBeanCallback; any other code sends the server message to
     * failureCallback.
     */
    public Disposable verifyCode(String ucid, String sign, String tz_code,
                           String location, String device, String originMainStyleName,
                           String country, String hasAndroidBroadcastReceiverStr,
                           String rand, final UserBeanCallback userBeanCallback) {

        return RetrofitClient.getInstance(1)
                .verifyCode(RetrofitClient.getCacheControl(),
                        ucid, sign, tz_code, location, device, originMainStyleName, country,
                        hasAndroidBroadcastReceiverStr, rand)
                .onTerminateDetach()
                .map(new Function<ResponseBean, ResponseBean>() {
                    @Override
                    public ResponseBean apply(ResponseBean result) throws Exception {
                        return result;
                    }
                })
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<ResponseBean>() {
                    @Override
                    public void accept(ResponseBean result) throws Exception {
                        handleResult(result);
                    }

                    // Comparing against the literal first means a null code counts as failure
                    // rather than throwing.
                    private void handleResult(ResponseBean result) throws Exception {
                        // the server reports success with code "100"
                        if ("100".equals(result.getCode())) {
                            userBeanCallback.onUserBean(result);
                        } else {
                            failureCallback.onMessage(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {
                        failureCallback.onMessage(ErrorMessages.getErrorMessage(throwable));
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * The request takes phone, mUDrand, uuid, loginserver and code, which is not the declared
     * parameter order.
     */
    public Disposable loginWithSms(String loginserver, String phone, String code, String uuid,
                          String mUDrand, final LoginResultCallback loginResultCallback) {

        return RetrofitClient.getInstance(1)
                .loginBySms(RetrofitClient.getCacheControl(), phone, mUDrand, uuid, loginserver, code)
                .onTerminateDetach()
                .map(new Function<LoginBean, LoginBean>() {
                    @Override
                    public LoginBean apply(LoginBean loginBean) throws Exception {
                        return loginBean;
                    }
                })
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        handleResult(loginBean);
                    }

                    private void handleResult(LoginBean loginBean) throws Exception {
                        // Success requires status 1, and credentials are saved before onLogin.
                        if (loginBean != null && loginBean.getStatus() == 1) {
                            // Uses the same keys and formatting as the password login, so either
                            // path leaves the same stored session.
                            SpUtils.putString(context, "uid",
                                    "" + loginBean.getUid());
                            SpUtils.putString(context, "Access_token",
                                    loginBean.getAccessToken());
                            SpUtils.putString(context, "Expires_time",
                                    "" + loginBean.getExpiresTime());
                            SpUtils.putString(context, "phone", loginBean.getMobile());
                            loginResultCallback.onLogin(loginBean);
                        }else {
                            failureCallback.onMessage(loginBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {
                        failureCallback.onMessage(ErrorMessages.getErrorMessage(throwable));
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * The StatusBean is passed unchecked, so the caller decides success. No completion action is
     * supplied, unlike the other methods here.
     */
    public Disposable requestCode(String pwd, String clientKey, String phone, final CodeCallback codeCallback) {

        return RetrofitClient.getInstance(1)
                .requestCode(RetrofitClient.getCacheControl(), pwd, clientKey, phone)
                .onTerminateDetach()
                .map(new Function<StatusBean, StatusBean>() {
                    @Override
                    public StatusBean apply(StatusBean statusBean) throws Exception {
                        return statusBean;
                    }
                })
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<StatusBean>() {
                    @Override
                    public void accept(StatusBean statusBean) throws Exception {
                        handleResult(statusBean);
                    }

                    private void handleResult(StatusBean statusBean) throws Exception {
                        codeCallback.onCodeResult(statusBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {
                        failureCallback.onMessage(ErrorMessages.getErrorMessage(throwable));
                    }
                });
    }
}
