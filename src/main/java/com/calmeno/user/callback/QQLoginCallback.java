/*
 * Receives the bean from updateSettings, whether or not a uid was present and stored.
 */
package com.calmeno.user.callback;

import com.calmeno.huomao.bean.QQLoginBean;

public interface QQLoginCallback {
    void onQQLogin(QQLoginBean qqLoginBean);
}
