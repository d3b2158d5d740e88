/*
 * Fronts the user and account requests: each method lazily creates the helper it needs, starts one
 * request through it and adds the returned Disposable to a shared CompositeDisposable. Four
 * helpers split the work: AccountPresenter and LoginPresenter cover logins, binding and account
 * updates, SessionRequest covers email and session calls, and ProfileRequest covers profile lists,
 * feedback and status. Each helper is built once with the constructor's MessageCallback, and with
 * its context except for SessionRequest, then reused, while each call carries its own result
 * callback. release cancels every request started so far and should come last.
 */
package com.calmeno.user;

import android.content.Context;

import com.calmeno.user.callback.AnchorInfoCallback;
import com.calmeno.user.callback.CodeCallback;
import com.calmeno.user.callback.ItemListCallback;
import com.calmeno.user.callback.LoginResultCallback;
import com.calmeno.user.callback.MessageCallback;
import com.calmeno.user.callback.QQLoginCallback;
import com.calmeno.user.callback.RecordListCallback;
import com.calmeno.user.callback.UserBeanCallback;
import com.calmeno.user.presenter.AccountPresenter;
import com.calmeno.user.presenter.LoginPresenter;
import com.calmeno.user.presenter.ProfileRequest;
import com.calmeno.user.presenter.SessionRequest;

import io.reactivex.disposables.CompositeDisposable;

public class UserRequestManager {

    /**
     * This Context is handed to the AccountPresenter, LoginPresenter and ProfileRequest when they are
     * built, so it must stay valid while this manager is in use.
     */
    private Context context;

    /**
     * Collects each request's Disposable so that release can cancel them together. Once the
     * container is disposed, RxJava disposes any Disposable added later at once, so requests made
     * after release are cancelled right away.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Each helper stays null until the first method that needs it runs, and then one instance
     * serves every later call of that kind.
     */
    private AccountPresenter accountPresenter;
    private LoginPresenter loginPresenter;
    private ProfileRequest profileRequest;
    /**
     * Built without the context, unlike the other three helpers.
     */
    private SessionRequest sessionRequest;
    /**
     * The shared MessageCallback given to each helper when it is built. The callback parameters of
     * the request methods shadow this name and receive only their own call's result.
     */
    private MessageCallback callback;

    /**
     * Creates no helper here, so constructing a manager starts no work. The context and callback
     * are kept only for later helper creation.
     */
    public UserRequestManager(Context context, MessageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * this.callback refers to the field, not the parameter: the helper gets the shared
     * MessageCallback, while the UserBeanCallback serves only this request.
     */
    public void requestLoginWithCaptcha(String phone, String seccode, String challenge, String validate, String gt, String vcode, String nickname, String password, String photo, UserBeanCallback callback) {
        if (accountPresenter == null) {
            accountPresenter = new AccountPresenter(context, this.callback);
        }
        // Adding the Disposable lets release cancel this login if it is still running.
        compositeDisposable.add(accountPresenter.loginWithCaptcha(phone, seccode, challenge, validate, gt, vcode, nickname, password, photo, callback));
    }

    /**
     * Shares the AccountPresenter created by whichever AccountPresenter method runs first, so that
     * helper always holds the constructor's MessageCallback.
     */
    public void requestLoginByPassword(String uname, String upass, String username, String password, String other, LoginResultCallback callback) {
        if (accountPresenter == null) {
            accountPresenter = new AccountPresenter(context, this.callback);
        }
        compositeDisposable.add(accountPresenter.loginByPassword(uname, upass, username, password, other, callback));
    }

    /**
     * Phone login goes through LoginPresenter, not the AccountPresenter used by the other login
     * methods.
     */
    public void requestLoginByPhone(String seccode, String challenge, String validate, String gt, String phone, LoginResultCallback callback) {
        // This same LoginPresenter instance also serves phone binding, account updates, avatar
        // upload and settings updates.
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(context, this.callback);
        }
        compositeDisposable.add(loginPresenter.loginAndSaveUser(seccode, challenge, validate, gt, phone, callback));
    }

    public void requestBindAccount(String username, String password, String uname, String upass, String other, String type, UserBeanCallback callback) {
        if (accountPresenter == null) {
            accountPresenter = new AccountPresenter(context, this.callback);
        }
        compositeDisposable.add(accountPresenter.bindAccount(username, password, uname, upass, other, type, callback));
    }

    /**
     * Phone binding goes through LoginPresenter, whereas binding and unbinding an account go
     * through AccountPresenter.
     */
    public void requestBindPhone(String username, String password, String uname, String upass, String tel, String vcode, String other, UserBeanCallback callback) {
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(context, this.callback);
        }
        compositeDisposable.add(loginPresenter.bindPhone(username, password, uname, upass, tel, vcode, other, callback));
    }

    public void requestUnbindAccount(String username, String password, String uname, String upass, String other, String type, UserBeanCallback callback) {
        if (accountPresenter == null) {
            accountPresenter = new AccountPresenter(context, this.callback);
        }
        compositeDisposable.add(accountPresenter.unbindAccount(username, password, uname, upass, other, type, callback));
    }

    /**
     * Account updates share the LoginPresenter, and the manager forwards the six strings
     * unchanged.
     */
    public void requestUpdateAccount(String username, String password, String uname, String upass, String tel, String other, UserBeanCallback callback) {
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(context, this.callback);
        }
        compositeDisposable.add(loginPresenter.updateAccount(username, password, uname, upass, tel, other, callback));
    }

    /**
     * Social login reports through a CodeCallback instead of the UserBeanCallback that the binding
     * calls use.
     */
    public void requestSocialLogin(String username, String password, String other, CodeCallback callback) {
        if (accountPresenter == null) {
            accountPresenter = new AccountPresenter(context, this.callback);
        }
        compositeDisposable.add(accountPresenter.socialLogin(username, password, other, callback));
    }

    /**
     * Whichever of the three session methods runs first creates the SessionRequest that the other
     * two reuse.
     */
    public void requestChangeEmail(String uname, String upass, String password, String repassword, String email, String get, String other, UserBeanCallback callback) {
        if (sessionRequest == null) {
            sessionRequest = new SessionRequest(this.callback);
        }
        compositeDisposable.add(sessionRequest.submitEmailChange(uname, upass, password, repassword, email, get, other, callback));
    }

    public void requestSessionInfo(String uname, String upass, String username, String password, String other, UserBeanCallback callback) {
        if (sessionRequest == null) {
            sessionRequest = new SessionRequest(this.callback);
        }
        compositeDisposable.add(sessionRequest.submitSession(uname, upass, username, password, other, callback));
    }

    public void requestSessionDetail(String uname, String upass, String username, String password, String other, String data, String nickname, String cfile, String url, UserBeanCallback callback) {
        if (sessionRequest == null) {
            sessionRequest = new SessionRequest(this.callback);
        }
        compositeDisposable.add(sessionRequest.submitSessionDetail(uname, upass, username, password, other, data, nickname, cfile, url, callback));
    }

    /**
     * Avatar upload reports through an AnchorInfoCallback and shares the LoginPresenter with phone
     * login.
     */
    public void requestUploadAvatar(String filename, String photo, String username, String password, String uname, String upass, String other, AnchorInfoCallback callback) {
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(context, this.callback);
        }
        compositeDisposable.add(loginPresenter.uploadAvatar(filename, username, photo, password, uname, upass, other, callback));
    }

    /**
     * ProfileRequest is shared by the nine methods from here through requestStatus, and the first
     * of them to run creates it.
     */
    public void requestUserInfo(String filename, String data, String uname, String upass, String userIDs, String username, String password, String other, String url, RecordListCallback callback) {
        if (profileRequest == null) {
            profileRequest = new ProfileRequest(context, this.callback);
        }
        compositeDisposable.add(profileRequest.requestUserInfo(filename, data, uname, upass, userIDs, username, password, other, url, callback));
    }

    public void requestFollowList(String uname, String upass, String username, String password, String other, String data, String nickname, String url, String cfile, ItemListCallback callback) {
        if (profileRequest == null) {
            profileRequest = new ProfileRequest(context, this.callback);
        }
        compositeDisposable.add(profileRequest.requestFollowList(uname, upass, username, password, other, data, nickname, url, cfile, callback));
    }

    public void requestFansList(String uname, String upass, String username, String password, String other, String data, String limit, String nickname, String cfile, String url, UserBeanCallback callback) {
        if (profileRequest == null) {
            profileRequest = new ProfileRequest(context, this.callback);
        }
        compositeDisposable.add(profileRequest.requestFansList(uname, upass, username, password, other, data, limit, nickname, cfile, url, callback));
    }

    public void requestHistory(String uname, String upass, String username, String password, String nickname, String other, String data, String cfile, String url, UserBeanCallback callback) {
        if (profileRequest == null) {
            profileRequest = new ProfileRequest(context, this.callback);
        }
        compositeDisposable.add(profileRequest.requestHistory(uname, upass, username, password, nickname, other, data, cfile, url, callback));
    }

    /**
     * Forwards its eleven strings unchanged and in the same order, including sign.
     */
    public void requestPagedList(String file, String data, String uname, String upass, String username, String password, String other, String type, String value, String sign, String nickname, UserBeanCallback callback) {
        if (profileRequest == null) {
            profileRequest = new ProfileRequest(context, this.callback);
        }
        compositeDisposable.add(profileRequest.requestPagedList(file, data, uname, upass, username, password, other, type, value, sign, nickname, callback));
    }

    public void requestRemovePagedItem(String file, String data, String id, String type, String uname, String upass, String username, String password, String other, String sign, UserBeanCallback callback) {
        if (profileRequest == null) {
            profileRequest = new ProfileRequest(context, this.callback);
        }
        compositeDisposable.add(profileRequest.requestRemovePagedItem(file, data, id, type, uname, upass, username, password, other, sign, callback));
    }

    public void requestSimpleList(String filename, String userIDs, String other, String type, ItemListCallback callback) {
        if (profileRequest == null) {
            profileRequest = new ProfileRequest(context, this.callback);
        }
        compositeDisposable.add(profileRequest.requestSimpleList(filename, userIDs, other, type, callback));
    }

    public void requestFeedback(String userName, String password, String lName, String uID, String fbTitle, String fbDetail, String nickname, String other, UserBeanCallback callback) {
        if (profileRequest == null) {
            profileRequest = new ProfileRequest(context, this.callback);
        }
        compositeDisposable.add(profileRequest.requestFeedback(userName, password, lName, uID, fbTitle, fbDetail, nickname, other, callback));
    }

    /**
     * Status lookup reports through a LoginResultCallback, the same type that the password and
     * phone logins use.
     */
    public void requestStatus(String file, String data, String userID, String roomID, LoginResultCallback callback) {
        if (profileRequest == null) {
            profileRequest = new ProfileRequest(context, this.callback);
        }
        compositeDisposable.add(profileRequest.requestStatus(file, data, userID, roomID, callback));
    }

    /**
     * Settings updates use LoginPresenter and report through a QQLoginCallback.
     */
    public void requestSettings(String username, String password, String uname, String upass, String tel, String type, String other, String user, QQLoginCallback callback) {
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(context, this.callback);
        }
        compositeDisposable.add(loginPresenter.updateSettings(username, password, uname, upass, tel, type, other, user, callback));
    }

    /**
     * Disposes every request added so far. The container stays disposed afterwards, so create a
     * new manager rather than reuse this one once it has been released.
     */
    public void release() {
        compositeDisposable.dispose();
    }
}
