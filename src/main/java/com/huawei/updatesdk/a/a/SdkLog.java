/*
 * Thin wrappers over android.util.Log that prepend a decoded constant prefix to each tag, so every
 * update SDK line shares that prefix. Messages and throwables pass through unchanged.
 */
package com.huawei.updatesdk.a.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class SdkLog {
    public static void error(String tag, String message) {
        Log.e(StringDecoder.decodeString("").intern() + tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(StringDecoder.decodeString("").intern() + tag, message, throwable);
    }

    public static void info(String tag, String message) {
        Log.i(StringDecoder.decodeString("").intern() + tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(StringDecoder.decodeString("").intern() + tag, message);
    }
}
