/*
 * Sends the account server's profile requests and routes each answer to a typed callback. Every
 * public method builds its call on the single ApiService from api() and hands it, with a result
 * consumer, to request(). request() subscribes and returns the Disposable, which the caller must
 * dispose. Answers are screened in one of three ways: isSuccess for record and item lists, the
 * status field in requestStatus, or not at all for UserBeanCallback answers. All failure text
 * converges on the one failureCallback.
 */
package com.calmeno.user.presenter;

import android.content.Context;

import com.calmeno.common.baserx.RxSchedulers;
import com.calmeno.huomao.bean.LoginBean;
import com.calmeno.huomao.bean.ResponseBean;
import com.calmeno.user.ErrorMessages;
import com.calmeno.user.callback.ItemListCallback;
import com.calmeno.user.callback.LoginResultCallback;
import com.calmeno.user.callback.MessageCallback;
import com.calmeno.user.callback.RecordListCallback;
import com.calmeno.user.callback.UserBeanCallback;
import com.calmeno.user.config.ApiService;
import com.calmeno.user.config.RetrofitClient;
import com.calmeno.user.model.CategoryBean2;
import com.calmeno.user.model.ChannelGroupBean;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Profile lists, history, feedback and status requests. Arguments go to the request in declared
 * order. List answers reach their callback only with code "100"; otherwise, and on request
 * errors, the text goes to failureCallback.
 */
public class ProfileRequest {

    /**
     * Receives every failure text of this object: request errors, list codes other than "100" and
     * statuses other than 1. The constructor must be given a non-null one, because it is called
     * without a check.
     */
    private MessageCallback failureCallback;

    /** The Context is taken as the other presenters take it; these requests store nothing. */
    public ProfileRequest(Context context, MessageCallback failureCallback) {
        this.failureCallback = failureCallback;
    }

    public Disposable requestUserInfo(String filename, String data, String uname, String upass, String userIDs,
                                      String username, String password, String other, String url,
                                      final RecordListCallback callback) {
        // The header comes from getCacheControl when this method runs, so it reflects the network
        // at the time of the call. The answer is parsed as a ChannelGroupBean.
        return request(api().getRecords(RetrofitClient.getCacheControl(), filename, data, uname, upass, userIDs,
                username, password, other, url), new Consumer<ChannelGroupBean>() {
            @Override
            public void accept(ChannelGroupBean result) throws Exception {
                if (isSuccess(result)) {
                    // This line is reached only after isSuccess returned true. If the answer had
                    // no data field, Gson leaves the list null and the callback gets null.
                    callback.onRecordList(result.getData());
                }
            }
        });
    }

    public Disposable requestFollowList(String uname, String upass, String username, String password, String other,
                                        String data, String nickname, String url, String cfile,
                                        final ItemListCallback callback) {
        // Follows share itemList with requestSimpleList, so the same "100" check and error
        // reporting apply.
        return request(api().getFollows(RetrofitClient.getCacheControl(), uname, upass, username, password, other,
                data, nickname, url, cfile), itemList(callback));
    }

    public Disposable requestFansList(String uname, String upass, String username, String password, String other,
                                      String data, String limit, String nickname, String cfile, String url,
                                      UserBeanCallback callback) {
        // Fans, history, paged, remove and feedback requests all go through userBean. Their
        // callbacks must read the code and message of the ResponseBean themselves.
        return request(api().getFans(RetrofitClient.getCacheControl(), uname, upass, username, password, other,
                data, limit, nickname, cfile, url), userBean(callback));
    }

    public Disposable requestHistory(String uname, String upass, String username, String password, String nickname,
                                     String other, String data, String cfile, String url, UserBeanCallback callback) {
        return request(api().getHistory(RetrofitClient.getCacheControl(), uname, upass, username, password,
                nickname, other, data, cfile, url), userBean(callback));
    }

    public Disposable requestPagedList(String file, String data, String uname, String upass, String username,
                                       String password, String other, String type, String value, String sign,
                                       String nickname, UserBeanCallback callback) {
        // The sign argument is passed through as given; nothing here computes or checks it.
        return request(api().getPage(RetrofitClient.getCacheControl(), file, data, uname, upass, username,
                password, other, type, value, sign, nickname), userBean(callback));
    }

    public Disposable requestRemovePagedItem(String file, String data, String id, String type, String uname,
                                             String upass, String username, String password, String other,
                                             String sign, UserBeanCallback callback) {
        return request(api().removePageItem(RetrofitClient.getCacheControl(), file, data, id, type, uname, upass,
                username, password, other, sign), userBean(callback));
    }

    public Disposable requestSimpleList(String filename, String userIDs, String other, String type,
                                        ItemListCallback callback) {
        // Of the list requests, only this one sends no account fields, just the file name, user
        // IDs, other and type.
        return request(api().getSimpleList(RetrofitClient.getCacheControl(), filename, userIDs, other, type),
                itemList(callback));
    }

    public Disposable requestFeedback(String userName, String password, String lName, String uID, String fbTitle,
                                      String fbDetail, String nickname, String other, UserBeanCallback callback) {
        return request(api().sendFeedback(RetrofitClient.getCacheControl(), userName, password, lName, uID,
                fbTitle, fbDetail, nickname, other), userBean(callback));
    }

    /**
     * Only status 1 reaches the callback; any other status sends the server message to
     * failureCallback.
     */
    public Disposable requestStatus(String file, String data, String userID, String roomID,
                                    final LoginResultCallback callback) {
        return request(api().getStatus(RetrofitClient.getCacheControl(), file, data, userID, roomID),
                new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        // The status is compared as a number. A LoginBean with status 0 or 2 sends
                        // its server message to failureCallback, and onLogin is not called.
                        if (loginBean.getStatus() == 1) {
                            callback.onLogin(loginBean);
                        } else {
                            failureCallback.onMessage(loginBean.getMessage());
                        }
                    }
                });
    }

    private ApiService api() {
        // The argument does not choose a host. getInstance returns the same cached service for any
        // value and builds it on the first call under its class lock.
        return RetrofitClient.getInstance(1);
    }

    private <T> Disposable request(Observable<T> observable, Consumer<T> onResult) {
        // onTerminateDetach drops the references to the anonymous consumers, which hold this
        // object and its callbacks, once the stream ends or is disposed. If onResult throws,
        // RxJava disposes the subscription and passes that exception to the error consumer, so a
        // failing callback is also reported through failureCallback.
        return observable
                .onTerminateDetach()
                .compose(RxSchedulers.<T>ioMain())
                .subscribe(onResult, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // This is the only path for request errors, as opposed to error codes the
                        // server sends back in an answer.
                        failureCallback.onMessage(ErrorMessages.getErrorMessage(throwable));
                    }
                });
    }

    private boolean isSuccess(ResponseBean result) {
        // Only the string code "100" counts as success, and a null code fails. Example: code "101"
        // with message M sends M to failureCallback and returns false, so callers must not report
        // it again.
        if ("100".equals(result.getCode())) {
            return true;
        }
        failureCallback.onMessage(result.getMessage());
        return false;
    }

    private Consumer<CategoryBean2> itemList(final ItemListCallback callback) {
        return new Consumer<CategoryBean2>() {
            @Override
            public void accept(CategoryBean2 result) throws Exception {
                if (isSuccess(result)) {
                    callback.onItemList(result.getData());
                }
            }
        };
    }

    /** The answer is passed on unchecked, as the other presenters do. */
    private Consumer<ResponseBean> userBean(final UserBeanCallback callback) {
        return new Consumer<ResponseBean>() {
            @Override
            public void accept(ResponseBean result) throws Exception {
                callback.onUserBean(result);
            }
        };
    }
}
