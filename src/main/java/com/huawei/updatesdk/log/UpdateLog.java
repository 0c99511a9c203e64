/*
 * Thin wrappers over android.util.Log, one per level.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

/**
 * Log of the update SDK: each call writes at its named level.
 */
public final class UpdateLog {
    private UpdateLog() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * The log-prefixed methods forward to info, warn and error, so changing those three changes
     * both sets.
     */
    public static void logInfo(String tag, String message) {
        info(tag, message);
    }

    public static void logWarning(String tag, String message) {
        warn(tag, message);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }
}
