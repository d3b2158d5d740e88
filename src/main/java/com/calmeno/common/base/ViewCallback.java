/*
 * Callbacks a view implements: refresh, and show a message or an error.
 */
package com.calmeno.common.base;

public interface ViewCallback {
    void onRefresh();

    void showMessage(String msg);

    void showError(String error);


}
