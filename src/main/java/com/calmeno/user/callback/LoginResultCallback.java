/*
 * Receives the LoginBean once a login has status 1 and its session keys are stored.
 */
package com.calmeno.user.callback;

import com.calmeno.huomao.bean.LoginBean;

public interface LoginResultCallback {
    void onLogin(LoginBean loginBean);
}
