package com.calmeno.common.commonutils;

import com.orhanobut.logger.LogLevel;

public class LogUtils {

    /**
     * Off by default, so nothing is logged until setEnabled(true). Assigning this field directly
     * skips the logger configuration done in setEnabled.
     */
    public static boolean enabled = false;


    /**
     * Reconfigures the shared logger on every call; the settings for the two states differ as
     * written below.
     */
    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
        if (LogUtils.enabled) {
            com.orhanobut.logger.e.a().b(2).a(LogLevel.FULL).c(0);
        } else {
            com.orhanobut.logger.e.a().b(3).a().a(LogLevel.NONE).c(2);
        }
    }

    public static void logDebug(String type, String message) {
        if (enabled) {
            // type is passed first and message is the only argument.
            com.orhanobut.logger.e.a(type, new Object[]{message});
        }
    }

    public static void logDebugMessage(String message) {
        if (enabled) {
            // An empty argument array is passed, so message is the only content.
            com.orhanobut.logger.e.a(message, new Object[0]);
        }
    }

    public static void logThrowable(Throwable t, String message, Object... args) {
        if (enabled) {
            com.orhanobut.logger.e.a(t, message, args);
        }
    }

    public static void logDebugArgs(String message, Object... args) {
        if (enabled) {
            com.orhanobut.logger.e.b(message, args);
        }
    }

    public static void logInfo(String message, Object... args) {
        if (enabled) {
            com.orhanobut.logger.e.c(message, args);
        }
    }

    public static void logWarning(String message, Object... args) {
        if (enabled) {
            com.orhanobut.logger.e.d(message, args);
        }
    }

    public static void logError(String message, Object... args) {
        if (enabled) {
            com.orhanobut.logger.e.d(message, args);
        }
    }

    public static void logWtf(String message, Object... args) {
        if (enabled) {
            com.orhanobut.logger.e.f(message, args);
        }
    }

    public static void logInfoMessage(String message) {
        if (enabled) {
            com.orhanobut.logger.e.c(message);
        }
    }

    public static void logWarningMessage(String message) {
        if (enabled) {
            com.orhanobut.logger.e.d(message);
        }
    }
}
