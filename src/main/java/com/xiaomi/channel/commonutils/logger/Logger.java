package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/** The push client's log. */
public final class Logger {
    private static final String TAG = "PushClient";

    private Logger() {
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }

    public static void logThrowable(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }

    public static void logThrowable(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
