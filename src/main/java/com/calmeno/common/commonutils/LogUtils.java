/*
 * Gates every call to the Logger library behind one static flag, so nothing is logged until
 * setEnabled(true). setEnabled also re-initializes Logger itself. With logging on it uses the full
 * level and two stack frames; with logging off it uses LogLevel.NONE, which also silences direct
 * Logger calls.
 */
package com.calmeno.common.commonutils;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

public class LogUtils {

    /**
     * Off by default, and public, so code can flip it without reinitializing Logger.
     */
    public static boolean enabled = false;


    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
        if (LogUtils.enabled) {
            Logger.init().methodCount(2).logLevel(LogLevel.FULL).methodOffset(0);
        } else {
            Logger.init().methodCount(3).hideThreadInfo().logLevel(LogLevel.NONE).methodOffset(2);
        }
    }

    public static void logDebug(String type, String message) {
        if (enabled) {
            // type is used as the format string and message as its only argument. message
            // therefore appears only when type contains a placeholder such as %s.
            Logger.d(type, new Object[]{message});
        }
    }

    public static void logDebugMessage(String message) {
        if (enabled) {
            // With an empty argument array, message itself serves as the format string.
            Logger.d(message, new Object[0]);
        }
    }

    public static void logThrowable(Throwable t, String message, Object... args) {
        if (enabled) {
            Logger.e(t, message, args);
        }
    }

    public static void logDebugArgs(String message, Object... args) {
        if (enabled) {
            // Logs at verbose level through Logger.v, not at debug level.
            Logger.v(message, args);
        }
    }

    public static void logInfo(String message, Object... args) {
        if (enabled) {
            Logger.i(message, args);
        }
    }

    public static void logWarning(String message, Object... args) {
        if (enabled) {
            Logger.w(message, args);
        }
    }

    public static void logError(String message, Object... args) {
        if (enabled) {
            Logger.e(message, args);
        }
    }

    public static void logWtf(String message, Object... args) {
        if (enabled) {
            Logger.wtf(message, args);
        }
    }

    public static void logInfoMessage(String message) {
        if (enabled) {
            Logger.i(message);
        }
    }

    public static void logWarningMessage(String message) {
        if (enabled) {
            Logger.w(message);
        }
    }
}
