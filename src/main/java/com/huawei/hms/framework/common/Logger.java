/*
 * Each level has a plain overload that logs String.valueOf of the message and a format overload.
 * Both end in one Log.println call, which appends the stack trace on its own line when a Throwable
 * is found.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Log helper of the network framework. A message may be a format with arguments;
 * a Throwable as the last argument is logged as the exception.
 */
public final class Logger {
    private Logger() {
    }

    public static void v(String tag, Object msg) {
        log(Log.VERBOSE, tag, String.valueOf(msg), null);
    }

    public static void v(String tag, String fmt, Object... args) {
        logFormat(Log.VERBOSE, tag, fmt, args);
    }

    public static void d(String tag, Object msg) {
        log(Log.DEBUG, tag, String.valueOf(msg), null);
    }

    public static void d(String tag, String fmt, Object... args) {
        logFormat(Log.DEBUG, tag, fmt, args);
    }

    public static void i(String tag, Object msg) {
        log(Log.INFO, tag, String.valueOf(msg), null);
    }

    public static void i(String tag, String fmt, Object... args) {
        logFormat(Log.INFO, tag, fmt, args);
    }

    public static void w(String tag, Object msg) {
        log(Log.WARN, tag, String.valueOf(msg), null);
    }

    public static void w(String tag, String fmt, Object... args) {
        logFormat(Log.WARN, tag, fmt, args);
    }

    public static void e(String tag, Object msg) {
        log(Log.ERROR, tag, String.valueOf(msg), null);
    }

    public static void e(String tag, String fmt, Object... args) {
        logFormat(Log.ERROR, tag, fmt, args);
    }

    private static void logFormat(int level, String tag, String fmt, Object... args) {
        Throwable t = null;
        // The trailing Throwable is still passed to String.format. A format with fewer specifiers
        // ignores extra arguments, so Logger.w(tag, "close failed", e) logs "close failed"
        // followed by the trace.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            t = (Throwable) args[args.length - 1];
        }
        // A null format becomes the text "null" rather than failing.
        String msg = String.valueOf(fmt);
        if (args != null && args.length > 0) {
            try {
                msg = String.format(msg, args);
            } catch (IllegalFormatException e) {
                // On a bad format the raw format is logged followed by the argument list. For
                // example, "%d" with the argument "abc" gives "%d [abc]".
                msg = msg + " " + java.util.Arrays.toString(args);
            }
        }
        log(level, tag, msg, t);
    }

    private static void log(int level, String tag, String msg, Throwable t) {
        Log.println(level, tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
    }
}
