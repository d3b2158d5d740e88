/*
 * Receives a ResponseBean; several presenters pass it on unchecked, so implementers judge success.
 */
package com.calmeno.user.callback;

import com.calmeno.huomao.bean.ResponseBean;

public interface UserBeanCallback {
    void onUserBean(ResponseBean result);
}
