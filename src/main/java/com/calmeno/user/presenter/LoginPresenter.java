/*
 * Handles login, profile and binding requests through RetrofitClient.getInstance(1) and caches
 * session and profile data in preferences with SpUtils. Each public method sends one request with
 * RetrofitClient.getCacheControl() first, applies RxSchedulers.ioMain(), and subscribes with a
 * success consumer for its own callback and an error consumer that gives ErrorMessages text to
 * failureCallback. updateSettings and loginAndSaveUser store the same four session keys (uid,
 * Access_token, Expires_time, phone). uploadAvatar stores a larger profile set through
 * saveAnchorInfo that again includes uid and phone, so whichever response is handled last decides
 * those values. The caller keeps each returned Disposable and disposes it to drop the request.
 */
package com.calmeno.user.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calmeno.common.baserx.RxSchedulers;
import com.calmeno.common.commonutils.SpUtils;
import com.calmeno.huomao.bean.LoginBean;
import com.calmeno.huomao.bean.LoginResponse;
import com.calmeno.huomao.bean.NobleInfo;
import com.calmeno.huomao.bean.QQLoginBean;
import com.calmeno.huomao.bean.ResponseBean;
import com.calmeno.huomao.bean.UserInfoResponse;
import com.calmeno.user.ErrorMessages;
import com.calmeno.user.callback.AnchorInfoCallback;
import com.calmeno.user.callback.LoginResultCallback;
import com.calmeno.user.callback.MessageCallback;
import com.calmeno.user.callback.QQLoginCallback;
import com.calmeno.user.callback.UserBeanCallback;
import com.calmeno.user.config.RetrofitClient;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class LoginPresenter {

    /**
     * Used for every SpUtils write; three methods write overlapping keys such as uid and phone, so
     * later writes replace earlier ones.
     */
    private Context context;
    /**
     * Receives error text from every chain and the message of a phone login whose converted status
     * is not 1.
     */
    private MessageCallback failureCallback;

    /**
     * failureCallback must be non-null because each error consumer calls it without a check.
     */
    public LoginPresenter(Context context, MessageCallback failureCallback) {
        this.context = context;
        this.failureCallback = failureCallback;
    }

    /**
     * Fetches user info and caches it before notifying. filename is sent in two argument
     * positions, and username is sent before password.
     */
    public Disposable uploadAvatar(String filename, String username, String photo, String password, String uname,
                                   String upass, String other, final AnchorInfoCallback anchorCallback) {

        // Only an error from the request reaches failureCallback; a response that arrives is
        // cached and reported without any code check.
        return RetrofitClient.getInstance(1)
                .uploadAvatar(RetrofitClient.getCacheControl(), filename, other, upass, photo, filename, uname,
                        username, password)
                .map(new Function<UserInfoResponse, UserInfoResponse>() {
                    @Override
                    public UserInfoResponse apply(UserInfoResponse userInfo) throws Exception {
                        return userInfo;
                    }
                })
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<UserInfoResponse>() {
                    @Override
                    public void accept(UserInfoResponse userInfo) throws Exception {
                        handleResult(userInfo);
                    }

                    private void handleResult(UserInfoResponse userInfo) throws Exception {
                        if (userInfo != null) {
                            // Caching runs before the callback, so anchorCallback can already read
                            // stored keys such as nickname or Anchor_room_id when it is called.
                            saveAnchorInfo(userInfo);
                            anchorCallback.onAnchorInfo(userInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    // Also reached if saveAnchorInfo or anchorCallback throws, since RxJava routes
                    // an exception from the success consumer to the error consumer.
                    private void handleError(Throwable throwable) throws Exception {
                        failureCallback.onMessage(ErrorMessages.getErrorMessage(throwable));
                    }
                });
    }

    public Disposable updateSettings(String username, String password,
                                           String uname, String upass, String tel, String type,
                                           String other, String user, final QQLoginCallback qqLoginCallback) {

        // The literal "android" is sent ahead of the caller's fields, so callers never supply that
        // argument.
        return RetrofitClient.getInstance(1)
                .updateSettings(RetrofitClient.getCacheControl(), "android", username, password, uname, upass, tel,
                        type, other, user)
                .onTerminateDetach()
                .map(new Function<QQLoginBean, QQLoginBean>() {
                    @Override
                    public QQLoginBean apply(QQLoginBean qqLoginBean) throws Exception {
                        return qqLoginBean;
                    }
                })
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<QQLoginBean>() {
                    @Override
                    public void accept(QQLoginBean qqLoginBean) throws Exception {
                        handleResult(qqLoginBean);
                    }

                    private void handleResult(QQLoginBean qqLoginBean) throws Exception {
                        // A bean without a uid skips storage entirely, leaving any earlier session
                        // keys in place.
                        if (qqLoginBean != null &&
                                null != qqLoginBean.getUid()) {
                            SpUtils.putString(context, "uid",
                                    "" + qqLoginBean.getUid());
                            SpUtils.putString(context, "Access_token",
                                    qqLoginBean.getAccess_token());
                            SpUtils.putString(context, "Expires_time",
                                    "" + qqLoginBean.getExpires_time());
                            SpUtils.putString(context, "phone", qqLoginBean.getMobile());
                        }
                        // Called for every emitted bean, stored or not, so the callback must
                        // itself check getUid() before treating the result as a login.
                        qqLoginCallback.onQQLogin(qqLoginBean);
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

    public Disposable loginAndSaveUser(String seccode, String challenge, String validate,
                              String gt, String phone, final LoginResultCallback loginResultCallback) {

        // Logs in by phone with the captcha fields, converts the LoginResponse to a LoginBean in
        // the map step, and stores the session only when the converted status is 1.
        return RetrofitClient.getInstance(1)
                .loginByPhone(RetrofitClient.getCacheControl(), seccode, challenge, validate, gt, phone)
                .onTerminateDetach()
                .map(new Function<LoginResponse, LoginBean>() {
                    @Override
                    public LoginBean apply(LoginResponse response) throws Exception {
                        return convert(response);
                    }

                    // Maps the raw login response onto the bean the callbacks expect.
                    private LoginBean convert(LoginResponse response) {
                        LoginBean loginBean = null;
                        if (null == response) {
                            return loginBean;
                        }
                        // Copies field by field, so a field later added to LoginResponse only
                        // reaches callers if it is also copied here.
                        loginBean = new LoginBean();
                        loginBean.setCode(response.getCode());
                        loginBean.setData(response.getData());
                        loginBean.setAccessToken(response.getAccessToken());
                        loginBean.setExpiresTime(response.getExpiresTime());
                        loginBean.setUid(response.getUid());
                        loginBean.setUserId(response.getUserId());
                        loginBean.setMobile(response.getMobile());
                        loginBean.setMessage(response.getMessage());
                        // Status is derived from isSuccess(): true gives 1, which the success
                        // consumer treats as a login and stores; false gives 0, which sends
                        // getMessage() to failureCallback.
                        loginBean.setStatus(response.isSuccess() ? 1 : 0);
                        loginBean.setResultCode(loginBean.getStatusCode());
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
                        if (loginBean != null) {
                            // Depends on convert having mapped isSuccess() to 1; changing that
                            // mapping changes which branch runs.
                            if (loginBean.getStatus() == 1) {
                                SpUtils.putString(context, "uid",
                                        "" + loginBean.getUid());
                                SpUtils.putString(context, "Access_token",
                                        loginBean.getAccessToken());
                                SpUtils.putString(context, "Expires_time",
                                        "" + loginBean.getExpiresTime());
                                SpUtils.putString(context, "phone", loginBean.getMobile());
                                // Called after the four keys are written, so the callback sees the
                                // new session in preferences.
                                loginResultCallback.onLogin(loginBean);
                            }else {
                                failureCallback.onMessage(loginBean.getMessage());
                            }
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
                });
    }

    /**
     * other is sent before vcode, the reverse of the parameter order.
     */
    public Disposable bindPhone(String username, String password, String uname, String upass,
                            String tel, String vcode, String other, final UserBeanCallback userBeanCallback) {

        // The ResponseBean reaches userBeanCallback whatever its code; only request errors take
        // the failure path.
        return RetrofitClient.getInstance(1)
                .bindPhone(RetrofitClient.getCacheControl(),
                        username, password, uname, upass, tel, other, vcode)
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
                        // Passed on without a code or null check, so callers must inspect the
                        // ResponseBean themselves.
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
                });
    }

    public Disposable updateAccount(String username, String password, String uname, String upass,
                            String tel, String other, final UserBeanCallback callback) {
        // Sends username, password, uname, upass, tel and other in declared order and passes the
        // ResponseBean on unchecked, like bindPhone.
        return RetrofitClient.getInstance(1)
                .updateAccount(RetrofitClient.getCacheControl(),
                        username, password, uname, upass, tel, other)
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
                        callback.onUserBean(result);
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

    /**
     * Caches the logged-in user's profile and anchor data in preferences.
     */
    private void saveAnchorInfo(UserInfoResponse anchorInfo) {
        // Both the response and its data must be non-null; if either is null nothing is written
        // and all earlier values stay.
        if (null != anchorInfo &&
                null != anchorInfo.getData()) {
            // uid is turned into text by concatenation, while the string fields that follow are
            // stored exactly as returned, including null.
            SpUtils.putString(context, "uid", "" + anchorInfo.getData().getUid());
            SpUtils.putString(context, "gid",
                    anchorInfo.getData().getGid());
            SpUtils.putString(context, "id",
                    anchorInfo.getData().getId());
            SpUtils.putString(context, "cid",
                    anchorInfo.getData().getId());
            SpUtils.putString(context, "avatar",
                    anchorInfo.getData().getAvatar());
            SpUtils.putString(context, "phone",
                    anchorInfo.getData().getPhone());
            SpUtils.putString(context, "nickname",
                    anchorInfo.getData().getNickname());
            SpUtils.putString(context, "name",
                    anchorInfo.getData().getName());
            SpUtils.putString(context, "Anchor_channel_img",
                    anchorInfo.getData().getChannelImg());
            SpUtils.putString(context, "Anchor_room_id",
                    anchorInfo.getData().getRoomId());
            SpUtils.putString(context, "Anchor_stream_address",
                    anchorInfo.getData().getStreamAddress());
            SpUtils.putString(context, "Anchor_channel",
                    anchorInfo.getData().getChannel());
            // Numeric fields are stored as text through concatenation, so a subscriber count of
            // 1500 is saved as "1500".
            SpUtils.putString(context, "Anchor_Subscriber_count",
                    "" + anchorInfo.getData().getSubscriberCount());
            SpUtils.putString(context, "Anchor_experience",
                    "" + anchorInfo.getData().getExperience());
            SpUtils.putString(context, "Anchor_fannick",
                    "" + anchorInfo.getData().getFanNick());
            SpUtils.putString(context, "LiveKind",
                    anchorInfo.getData().getLiveKind());
            // The same getGid() value is written under LiveKindGid as under gid above.
            SpUtils.putString(context, "LiveKindGid",
                    anchorInfo.getData().getGid());
            SpUtils.putString(context, "LEVEL",
                    anchorInfo.getData().getLevel());
            SpUtils.putString(context, "is_entertainment",
                    anchorInfo.getData().getIsEntertainment());
            SpUtils.putString(context, "Ye",
                    anchorInfo.getData().getYe());
            SpUtils.putString(context, "poor",
                    anchorInfo.getData().getPoor());

            SpUtils.putString(context, "money_one",
                    anchorInfo.getData().getMoneyOne());
            SpUtils.putString(context, "money_two",
                    anchorInfo.getData().getMoneyTwo());

            SpUtils.putString(context, "IS_NOBLE",
                    anchorInfo.getData().getIsNoble());
            SpUtils.putString(context, "IS_NOBLE",
                    anchorInfo.getData().getIsNoble());
            // Noble details are stored only when nobleInfo exists and has a non-empty uid
            // (TextUtils.isEmpty is true for both null and ""); otherwise the three NOBLE keys are
            // reset to 0, 0 and "" so values cached for an earlier account do not remain.
            if (anchorInfo.getData().getNobleInfo() != null
                    && !TextUtils.isEmpty(anchorInfo.getData().getNobleInfo().getUid())) {
                NobleInfo nobleInfo = anchorInfo.getData().getNobleInfo();
                // NOBLE_STATUS and NOBLE_LEVEL are written with putInt, unlike the string keys
                // around them, so they hold int values rather than text.
                SpUtils.putInt(context, "NOBLE_STATUS",
                        nobleInfo.getStatus());
                SpUtils.putInt(context, "NOBLE_LEVEL",
                        nobleInfo.getLevel());
                SpUtils.putString(context, "NOBLE_TYPE", nobleInfo.getType());
            } else {
                SpUtils.putInt(context, "NOBLE_STATUS", 0);
                SpUtils.putInt(context, "NOBLE_LEVEL", 0);
                SpUtils.putString(context, "NOBLE_TYPE", "");
            }
            // These three protect keys are written whichever noble branch ran.
            SpUtils.putString(context, "NOBLE_PROTECT",
                    anchorInfo.getData().getNobleProtect());
            SpUtils.putString(context, "PROTECT_NUM",
                    anchorInfo.getData().getProtectNum());
            SpUtils.putString(context, "PROTECTED_NUM",
                    anchorInfo.getData().getProtectedNum());
        }
    }
}
