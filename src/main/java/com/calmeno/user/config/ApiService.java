/*
 * Declares the account endpoints as Retrofit GET calls: each method builds a relative path and
 * query string from its arguments and returns an RxJava Observable of the parsed reply. Every call
 * takes a Cache-Control header value first, so the caller decides per request whether cached
 * answers may be used. Nothing is sent until the Observable is subscribed, and a null argument
 * leaves its parameter out of the URL. Most calls return ResponseBean, while login, settings,
 * avatar and list calls return their own beans.
 */
package com.calmeno.user.config;

import com.calmeno.huomao.bean.LoginBean;
import com.calmeno.huomao.bean.LoginResponse;
import com.calmeno.huomao.bean.QQLoginBean;
import com.calmeno.huomao.bean.ResponseBean;
import com.calmeno.huomao.bean.StatusBean;
import com.calmeno.huomao.bean.UserInfoResponse;
import com.calmeno.user.model.CategoryBean2;
import com.calmeno.user.model.ChannelGroupBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The account requests on the API host. Each parameter goes out under the name that
 * UserRequestManager gives the value it carries.
 */
public interface ApiService {

    /**
     * bindAccount and unbindAccount take the same parameters in the same order; only the path
     * differs.
     */
    @GET("account/bind")
    Observable<ResponseBean> bindAccount(@Header("Cache-Control") String cacheControl,
            @Query("username") String username, @Query("password") String password,
            @Query("uname") String uname, @Query("upass") String upass,
            @Query("other") String other, @Query("type") String type);

    @GET("account/unbind")
    Observable<ResponseBean> unbindAccount(@Header("Cache-Control") String cacheControl,
            @Query("username") String username, @Query("password") String password,
            @Query("uname") String uname, @Query("upass") String upass,
            @Query("other") String other, @Query("type") String type);

    /**
     * The verification fields seccode, challenge, validate and gt also appear in loginByPhone, in
     * the same order.
     */
    @GET("account/captchaLogin")
    Observable<ResponseBean> loginWithCaptcha(@Header("Cache-Control") String cacheControl,
            @Query("phone") String phone, @Query("seccode") String seccode,
            @Query("challenge") String challenge, @Query("validate") String validate,
            @Query("gt") String gt, @Query("vcode") String vcode,
            @Query("nickname") String nickname, @Query("password") String password,
            @Query("photo") String photo);

    /**
     * Argument order differs from the other account calls, with upass first; Retrofit maps by
     * annotation, so callers must match positions to this signature, not to bindAccount's.
     */
    @GET("account/login")
    Observable<LoginBean> loginByPassword(@Header("Cache-Control") String cacheControl,
            @Query("upass") String upass, @Query("other") String other,
            @Query("password") String password, @Query("uname") String uname,
            @Query("username") String username);

    /**
     * Sends only three account fields and answers with StatusBean, whose status alone tells
     * acceptance.
     */
    @GET("account/socialLogin")
    Observable<StatusBean> socialLogin(@Header("Cache-Control") String cacheControl,
            @Query("username") String username, @Query("password") String password,
            @Query("other") String other);

    /**
     * filename appears twice; Retrofit adds both values to the query under the same name, in
     * parameter order.
     */
    @GET("account/avatar")
    Observable<UserInfoResponse> uploadAvatar(@Header("Cache-Control") String cacheControl,
            @Query("filename") String filename, @Query("other") String other,
            @Query("upass") String upass, @Query("photo") String photo,
            @Query("filename") String filename2, @Query("uname") String uname,
            @Query("username") String username, @Query("password") String password);

    /**
     * Returns QQLoginBean rather than ResponseBean, so the reply carries a session: uid, access
     * token, expiry and mobile.
     */
    @GET("account/settings")
    Observable<QQLoginBean> updateSettings(@Header("Cache-Control") String cacheControl,
            @Query("platform") String platform, @Query("username") String username,
            @Query("password") String password, @Query("uname") String uname,
            @Query("upass") String upass, @Query("tel") String tel, @Query("type") String type,
            @Query("other") String other, @Query("user") String user);

    /**
     * Sends only the verification fields and the phone, with no account credentials, unlike the
     * calls around it.
     */
    @GET("account/phoneLogin")
    Observable<LoginResponse> loginByPhone(@Header("Cache-Control") String cacheControl,
            @Query("seccode") String seccode, @Query("challenge") String challenge,
            @Query("validate") String validate, @Query("gt") String gt,
            @Query("phone") String phone);

    /**
     * updateAccount's parameter list plus vcode at the end; both send the number as tel.
     */
    @GET("account/bindPhone")
    Observable<ResponseBean> bindPhone(@Header("Cache-Control") String cacheControl,
            @Query("username") String username, @Query("password") String password,
            @Query("uname") String uname, @Query("upass") String upass, @Query("tel") String tel,
            @Query("other") String other, @Query("vcode") String vcode);

    @GET("account/update")
    Observable<ResponseBean> updateAccount(@Header("Cache-Control") String cacheControl,
            @Query("username") String username, @Query("password") String password,
            @Query("uname") String uname, @Query("upass") String upass, @Query("tel") String tel,
            @Query("other") String other);

    /**
     * Shares the credential fields with sessionInfo and adds data, nickname, cfile and url.
     */
    @GET("account/sessionDetail")
    Observable<ResponseBean> sessionDetail(@Header("Cache-Control") String cacheControl,
            @Query("upass") String upass, @Query("username") String username,
            @Query("password") String password, @Query("other") String other,
            @Query("data") String data, @Query("nickname") String nickname,
            @Query("uname") String uname, @Query("cfile") String cfile, @Query("url") String url);

    /**
     * The only call that sends repassword and get; the new address goes as email.
     */
    @GET("account/email")
    Observable<ResponseBean> changeEmail(@Header("Cache-Control") String cacheControl,
            @Query("upass") String upass, @Query("password") String password,
            @Query("repassword") String repassword, @Query("uname") String uname,
            @Query("email") String email, @Query("get") String get, @Query("other") String other);

    @GET("account/session")
    Observable<ResponseBean> sessionInfo(@Header("Cache-Control") String cacheControl,
            @Query("upass") String upass, @Query("username") String username,
            @Query("uname") String uname, @Query("password") String password,
            @Query("other") String other);

    /**
     * userIDs is one String, so any list of ids must be joined before the call.
     */
    @GET("account/records")
    Observable<ChannelGroupBean> getRecords(@Header("Cache-Control") String cacheControl,
            @Query("filename") String filename, @Query("data") String data,
            @Query("uname") String uname, @Query("upass") String upass,
            @Query("userIDs") String userIDs, @Query("username") String username,
            @Query("password") String password, @Query("other") String other,
            @Query("url") String url);

    /**
     * Returns CategoryBean2 like getSimpleList, but needs the full credential set, which
     * getSimpleList does not send.
     */
    @GET("account/follows")
    Observable<CategoryBean2> getFollows(@Header("Cache-Control") String cacheControl,
            @Query("uname") String uname, @Query("upass") String upass,
            @Query("username") String username, @Query("password") String password,
            @Query("other") String other, @Query("data") String data,
            @Query("nickname") String nickname, @Query("url") String url,
            @Query("cfile") String cfile);

    /**
     * The only call with a limit parameter; it is a String, so the caller formats the number.
     */
    @GET("account/fans")
    Observable<ResponseBean> getFans(@Header("Cache-Control") String cacheControl,
            @Query("uname") String uname, @Query("upass") String upass,
            @Query("username") String username, @Query("password") String password,
            @Query("other") String other, @Query("data") String data, @Query("limit") String limit,
            @Query("nickname") String nickname, @Query("cfile") String cfile,
            @Query("url") String url);

    @GET("account/history")
    Observable<ResponseBean> getHistory(@Header("Cache-Control") String cacheControl,
            @Query("uname") String uname, @Query("upass") String upass,
            @Query("username") String username, @Query("password") String password,
            @Query("nickname") String nickname, @Query("other") String other,
            @Query("data") String data, @Query("cfile") String cfile, @Query("url") String url);

    /**
     * Carries sign like removePageItem, which also shares file, data and type and names the item
     * by id.
     */
    @GET("account/page")
    Observable<ResponseBean> getPage(@Header("Cache-Control") String cacheControl,
            @Query("file") String file, @Query("data") String data, @Query("uname") String uname,
            @Query("upass") String upass, @Query("username") String username,
            @Query("password") String password, @Query("other") String other,
            @Query("type") String type, @Query("value") String value, @Query("sign") String sign,
            @Query("nickname") String nickname);

    @GET("account/page/remove")
    Observable<ResponseBean> removePageItem(@Header("Cache-Control") String cacheControl,
            @Query("file") String file, @Query("data") String data, @Query("id") String id,
            @Query("type") String type, @Query("uname") String uname, @Query("upass") String upass,
            @Query("username") String username, @Query("password") String password,
            @Query("other") String other, @Query("sign") String sign);

    @GET("account/simpleList")
    Observable<CategoryBean2> getSimpleList(@Header("Cache-Control") String cacheControl,
            @Query("filename") String filename, @Query("userIDs") String userIDs,
            @Query("other") String other, @Query("type") String type);

    /**
     * Its names (userName, lName, uID) go out exactly as spelled, so userName here differs from
     * username used elsewhere.
     */
    @GET("account/feedback")
    Observable<ResponseBean> sendFeedback(@Header("Cache-Control") String cacheControl,
            @Query("userName") String userName, @Query("password") String password,
            @Query("lName") String lName, @Query("uID") String uID,
            @Query("fbTitle") String fbTitle, @Query("fbDetail") String fbDetail,
            @Query("nickname") String nickname, @Query("other") String other);

    /**
     * Returns LoginBean like loginByPassword but sends no credentials: only file, data, userID and
     * roomID.
     */
    @GET("account/status")
    Observable<LoginBean> getStatus(@Header("Cache-Control") String cacheControl,
            @Query("file") String file, @Query("data") String data, @Query("userID") String userID,
            @Query("roomID") String roomID);
}
