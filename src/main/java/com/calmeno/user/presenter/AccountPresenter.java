/*
 * Runs account requests through the client from RetrofitClient.getInstance(1) and reports results
 * to the caller's callbacks. Each public method builds one RxJava chain: the request with
 * RetrofitClient.getCacheControl() as first argument, onTerminateDetach, a pass-through map, the
 * RxSchedulers.ioMain() transformer, and a subscribe. In that subscribe the success consumer calls
 * the method's own callback, and the error consumer sends ErrorMessages text to the shared
 * failureCallback. The returned Disposable belongs to the caller, and disposing it before the
 * response arrives means neither consumer runs. Only loginByPassword writes state, storing uid,
 * Access_token, Expires_time and phone through SpUtils when the login status is 1.
 */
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

public class AccountPresenter {

    /**
     * Used only by loginByPassword, to write the session keys through SpUtils.
     */
    private Context context;
    /**
     * Receives the error text from every chain below, and also the message of a rejected captcha
     * login or password login.
     */
    private MessageCallback failureCallback;

    /**
     * Both references are kept for the presenter's lifetime; failureCallback must be non-null
     * because every error path calls it.
     */
    public AccountPresenter(Context context, MessageCallback failureCallback) {
        this.context = context;
        this.failureCallback = failureCallback;
    }

    public Disposable bindAccount(String username, String password, String uname, String upass, String other,
                             String type, final UserBeanCallback userBeanCallback) {

        // onTerminateDetach drops the links between the request and the observers once the stream
        // ends or is disposed, so the anonymous consumers, and the callbacks they capture, are not
        // held by the request afterwards.
        return RetrofitClient
                .getInstance(1).bindAccount(RetrofitClient.getCacheControl(), username, password, uname, upass, other,
                        type)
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
                        // Only nullness is checked here, not the response code, so a binding the
                        // server rejects still reaches userBeanCallback with that bean.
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

                    // Also reached when the success consumer throws, because RxJava's lambda
                    // observer disposes and routes an onNext exception to onError; a throwing
                    // userBeanCallback therefore surfaces as a failure message.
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
     * Sends username, password, uname, upass, other and type in declared order; the result is
     * passed on unchecked.
     */
    public Disposable unbindAccount(String username, String password, String uname, String upass, String other,
                             String type, final UserBeanCallback userBeanCallback) {

        // Same chain as bindAccount, differing only in the request method and in handing the
        // result on without any check.
        return RetrofitClient.getInstance(1)
                .unbindAccount(RetrofitClient.getCacheControl(), username, password, uname, upass, other, type)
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
                        // No code or null check: a rejected unbind reaches userBeanCallback the
                        // same way as a successful one.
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
     * Sends the captcha fields together with the profile fields in one request, and decides
     * success from the response code rather than from the request merely completing.
     */
    public Disposable loginWithCaptcha(String phone, String seccode, String challenge,
                           String validate, String gt, String vcode,
                           String nickname, String password,
                           String photo, final UserBeanCallback userBeanCallback) {

        return RetrofitClient.getInstance(1)
                .loginWithCaptcha(RetrofitClient.getCacheControl(),
                        phone, seccode, challenge, validate, gt, vcode, nickname,
                        password, photo)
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
                        // the server reports success with code "100"
                        if ("100".equals(result.getCode())) {
                            userBeanCallback.onUserBean(result);
                        } else {
                            // Any other code, including a null one, counts as failure:
                            // "100".equals guards against a null code, so for example a code of
                            // "101" or null sends result.getMessage() to failureCallback and
                            // userBeanCallback is not called.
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
     * The request takes upass, other, password, uname and username, which is not the declared
     * parameter order.
     */
    public Disposable loginByPassword(String uname, String upass, String username, String password,
                          String other, final LoginResultCallback loginResultCallback) {

        // A LoginBean with status 1 is stored before it is reported; any other status reports the
        // bean's message instead and writes nothing.
        return RetrofitClient.getInstance(1)
                .loginByPassword(RetrofitClient.getCacheControl(), upass, other, password, uname, username)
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
                        // Status 1 marks success here; the four keys below are written only in
                        // that case, leaving any earlier session intact on failure.
                        if (loginBean != null && loginBean.getStatus() == 1) {
                            // Concatenating with "" stores uid and expiry as text, so a uid of 42
                            // is saved as "42".
                            SpUtils.putString(context, "uid",
                                    "" + loginBean.getUid());
                            SpUtils.putString(context, "Access_token",
                                    loginBean.getAccessToken());
                            SpUtils.putString(context, "Expires_time",
                                    "" + loginBean.getExpiresTime());
                            // phone comes from getMobile(); loginAndSaveUser and updateSettings in
                            // LoginPresenter write the same four keys, so the most recent
                            // successful login overwrites them.
                            SpUtils.putString(context, "phone", loginBean.getMobile());
                            // Called after all four writes, so preference reads made inside the
                            // callback already see the new session.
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
     * Request errors go to failureCallback; any StatusBean the server returns, whether it reports
     * success or not, goes to codeCallback.
     */
    public Disposable socialLogin(String username, String password, String other, final CodeCallback codeCallback) {

        return RetrofitClient.getInstance(1)
                .socialLogin(RetrofitClient.getCacheControl(), username, password, other)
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
                        // No status check, so a StatusBean reporting failure is delivered exactly
                        // like a successful one.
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
