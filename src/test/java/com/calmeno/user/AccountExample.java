/*
 * Sends a login, a follow list, a feedback and a room status request through one
 * UserRequestManager. Each answer is printed, any failure message goes to the shared message
 * callback, and the manager is returned to its caller.
 */
package com.calmeno.user;

import android.content.Context;

/** The README's example caller of UserRequestManager; `bash start account` runs it. */
public class AccountExample {

    public static UserRequestManager run(Context context) {
        // The lambda receives the failure message of any of the requests below.
        UserRequestManager manager = new UserRequestManager(context,
                message -> System.out.println("account: failed: " + message));
        manager.requestLoginByPassword(null, null, "tester", "secret", null,
                login -> System.out.println("account: logged in as uid " + login.getUid()));
        manager.requestFollowList(null, null, "tester", "secret", null, null, null, null, null,
                follows -> System.out.println("account: follows " + follows.size() + " anchors"));
        manager.requestFeedback("tester", "secret", null, null, "Lag", "The stream stutters", null, null,
                result -> System.out.println("account: feedback " + result.getCode() + " " + result.getMessage()));
        manager.requestStatus(null, null, "9001", "101",
                status -> System.out.println("account: room 101 is " + status.getMessage()));
        return manager; // the owner calls manager.release() when it is done, as LoginActivity does
    }
}
