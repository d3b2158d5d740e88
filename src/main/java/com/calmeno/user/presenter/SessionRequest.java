/*
 * Submits session and email-change forms through RetrofitClient.getInstance(1) and hands the
 * resulting ResponseBean to the caller's UserBeanCallback. All three methods share one chain
 * shape: the request with RetrofitClient.getCacheControl() first, onTerminateDetach, a
 * pass-through map, RxSchedulers.ioMain(), then a subscribe. In that subscribe the error consumer
 * sends ErrorMessages text to the MessageCallback given to the constructor. Nothing is stored and
 * no response code is checked, so deciding success is left to the callback.
 */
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

public class SessionRequest {

    /**
     * Receives only error text; results go to each method's own UserBeanCallback, never here.
     */
    private MessageCallback callback;

    /**
     * The callback must be non-null because every error consumer calls it without a check.
     */
    public SessionRequest(MessageCallback callback) {
        this.callback = callback;
    }

    /**
     * Arguments are not sent in declared order: uname goes after nickname, and cfile and
     * url come last.
     */
    public Disposable submitSessionDetail(String uname, String upass, String username, String password, String other,
                            String data, String nickname, String cfile, String url,
                            final UserBeanCallback userBeanCallback) {

        // The ResponseBean is passed on without a code or null check, so a rejected submission
        // reaches userBeanCallback like a successful one.
        return RetrofitClient.getInstance(1)
                .sessionDetail(RetrofitClient.getCacheControl(), upass, username, password, other, data, nickname,
                        uname, cfile, url)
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

                    // Request errors arrive here as text, and so does any exception thrown by
                    // userBeanCallback, because RxJava routes a failing success consumer to
                    // onError.
                    private void handleError(Throwable throwable) throws Exception {
                        callback.onMessage(ErrorMessages.getErrorMessage(throwable));
                    }
                });
    }

    /**
     * The request takes upass, password and repassword before uname, which is the reverse of the
     * parameter order.
     */
    public Disposable submitEmailChange(String uname, String upass, String password,
                                    String repassword, String email, String get,
                                    String other, final UserBeanCallback userBeanCallback) {

        // Seven form fields are sent with the cache-control value first; the success path only
        // guards against a null result.
        return RetrofitClient.getInstance(1)
                .changeEmail(RetrofitClient.getCacheControl(), upass, password, repassword, uname, email, get, other)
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
                        // A null result notifies neither callback; only request errors reach the
                        // constructor's callback.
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
     * upass is sent before username and uname, not in the order the parameters are
     * declared.
     */
    public Disposable submitSession(String uname, String upass,
                            String username, String password, String other,
                            final UserBeanCallback userBeanCallback) {

        // Sends the five fields in the order the request expects, passing the ResponseBean on
        // unchecked.
        return RetrofitClient.getInstance(1)
                .sessionInfo(RetrofitClient.getCacheControl(), upass, username, uname, password, other)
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
                        // No code or null check, so callers must judge success from the
                        // ResponseBean themselves.
                        userBeanCallback.onUserBean(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {
                        // Uses the same error path as the other two methods, turning the throwable
                        // into text with ErrorMessages.
                        callback.onMessage(ErrorMessages.getErrorMessage(throwable));
                    }
                });
    }
}
