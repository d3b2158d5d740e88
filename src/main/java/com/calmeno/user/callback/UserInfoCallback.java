/*
 * Delivers a LoginBean carrying user data to the implementer.
 */
package com.calmeno.user.callback;

import com.calmeno.huomao.bean.LoginBean;

public interface UserInfoCallback {
    void onUserInfo(LoginBean loginBean);
}
