package com.calmeno.user.presenter;

import com.calmeno.common.baserx.RxSchedulers;
import com.calmeno.huomao.bean.ResponseBean;
import com.calmeno.user.ErrorMessages;
import com.calmeno.user.callback.MessageCallback;
import com.calmeno.user.callback.UserBeanCallback;
import com.calmeno.user.config.RetrofitClient;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Sends login, register and bind requests. Request errors always go as text to the shared
 * MessageCallback given here; results go to the per-call UserBeanCallback.
 */
public class SessionRequest {

    private MessageCallback callback;

    public SessionRequest(MessageCallback callback) {
        this.callback = callback;
    }

    /**
     * Arguments are not sent in declared order: loginServer goes after signature, and device and
     * rand come last.
     */
    public Disposable submitLogin(String loginServer, String gtest, String sign, String loginName, String pass,
                            String captcha, String signature, String device, String rand,
                            final UserBeanCallback userBeanCallback) {

        return RetrofitClient.getInstance(1)
                .login(RetrofitClient.getCacheControl(), gtest, sign, loginName, pass, captcha, signature,
                        loginServer, device, rand)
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
                        // No null check here, so the callback must cope with whatever result
                        // arrives.
                        userBeanCallback.onUserBean(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {
                        // On failure only the MessageCallback runs; the UserBeanCallback is not
                        // called.
                        callback.onMessage(ErrorMessages.getErrorMessage(throwable));
                    }
                });
    }

    /**
     * The request takes phone, password and code before gtest, which is the reverse of the
     * parameter order.
     */
    public Disposable submitRegister(String gtest, String phone, String password,
                                    String code, String signature, String logintype,
                                    String rand, final UserBeanCallback userBeanCallback) {

        return RetrofitClient.getInstance(1)
                .register(RetrofitClient.getCacheControl(), phone, password, code, gtest, signature, logintype, rand)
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
                        // A null result is dropped: neither callback runs.
                        if (result != null) {
                            userBeanCallback.onUserBean(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {
                        callback.onMessage(ErrorMessages.getErrorMessage(throwable));
                    }
                });
    }

    /**
     * password is sent before bindPhone and username, not in the order the parameters are
     * declared.
     */
    public Disposable submitBind(String username, String password,
                            String bindPhone, String bindPassword, String code,
                            final UserBeanCallback userBeanCallback) {

        return RetrofitClient.getInstance(1)
                .bindAccount(RetrofitClient.getCacheControl(), password, bindPhone, username, bindPassword, code)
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
                        callback.onMessage(ErrorMessages.getErrorMessage(throwable));
                    }
                });
    }
}
