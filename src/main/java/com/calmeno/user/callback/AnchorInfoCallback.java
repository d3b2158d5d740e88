/*
 * Passes the UserInfoResponse on after uploadAvatar has cached its fields.
 */
package com.calmeno.user.callback;

import com.calmeno.huomao.bean.UserInfoResponse;

public interface AnchorInfoCallback {
    void onAnchorInfo(UserInfoResponse anchorInfo);
}
