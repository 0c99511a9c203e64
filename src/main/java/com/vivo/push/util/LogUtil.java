/*
 * Wraps android.util.Log. The plain methods write right away at their level, whatever the debug
 * flag. The client methods go through toClient and write only when debug is on and a context is
 * given, using the app's package name as the tag. Every message passes through String.valueOf, so
 * a null message is logged as "null".
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log. Lines "to the client" are for the app's developer and are written only in debug mode,
 * under the app's package name.
 */
public final class LogUtil {
    /**
     * volatile, so a change made through setDebug is seen at once by logging on other threads.
     */
    private static volatile boolean debug;

    private LogUtil() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void log(String tag, String msg) {
        // log, logDebug, debug and d all write the same debug-level line.
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        // Same as the two-argument error.
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    private static void toClient(Context context, int priority, String msg) {
        if (debug && context != null) {
            // Log.println takes the priority as an argument, so this one helper serves the debug,
            // info and error variants.
            Log.println(priority, context.getPackageName(), String.valueOf(msg));
        }
    }

    public static void debugToClient(Context context, String msg) {
        toClient(context, Log.DEBUG, msg);
    }

    public static void infoToClient(Context context, String msg) {
        toClient(context, Log.INFO, msg);
    }

    public static void logInfo(Context context, String msg) {
        // logInfo and saveLog behave exactly like infoToClient, and saveLog, like the others,
        // writes only to logcat.
        toClient(context, Log.INFO, msg);
    }

    public static void saveLog(Context context, String msg) {
        toClient(context, Log.INFO, msg);
    }

    public static void errorToClient(Context context, String msg) {
        toClient(context, Log.ERROR, msg);
    }

    public static void logInContext(Context context, String msg) {
        // Same as errorToClient.
        toClient(context, Log.ERROR, msg);
    }
}
