/*
 * Maps a request failure to a message for the user and prints its stack trace first, so t must not
 * be null.
 */
package com.calmeno.user;

import com.calmeno.common.baseapp.BaseApplication;
import com.calmeno.common.baserx.ServerException;
import com.calmeno.common.commonutils.NetUtils;

public class ErrorMessages {

    public static String getErrorMessage(Throwable t) {
        t.printStackTrace();
        String msg;
        // Connectivity is checked before the exception type, so a ServerException raised while
        // offline still yields no_net rather than its own message.
        if (!NetUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            msg = BaseApplication.getAppContext().getString(com.calmeno.common.R.string.no_net);
        } else if (t instanceof ServerException) {
            msg = t.getMessage();
        } else {
            msg = BaseApplication.getAppContext().getString(com.calmeno.common.R.string.net_error);
        }
        return msg;
    }
}
