/*
 * Writes the push client's debug and error messages to the Android log under one fixed tag.
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

/** The push client's log. */
public final class LogUtil {
    private static final String TAG = "mcssdk";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
