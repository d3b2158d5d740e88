package com.calmeno.user.callback;

import com.calmeno.huomao.bean.StatusBean;

/**
 * Receives the StatusBean from socialLogin unchanged; implementers must check success.
 */
public interface CodeCallback {
    void onCodeResult(StatusBean statusBean);
}
