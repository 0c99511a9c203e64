/*
 * Static wrappers over android.util.Log at the debug, info and error levels.
 */
package com.meizu.cloud.pushinternal;

import android.util.Log;

/**
 * Log output of the push SDK, sent to android.util.Log.
 */
public class DebugLogger {

    public static void d(String tag, String msg) {
        // String.valueOf writes a null message as the text "null" before it is logged.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
