/*
 * Static pass-throughs to android.util.Log with several aliases per level: debug and log write at
 * DEBUG; info, logInfo and logMessage at INFO; warn at WARN; and error and logException at ERROR,
 * the three-argument forms also logging the throwable's stack trace. Each alias calls Log directly
 * rather than another method here.
 */
package com.huawei.updatesdk.logging;

import android.util.Log;

/**
 * Internal log of the update SDK's helpers and tasks.
 */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logMessage(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
