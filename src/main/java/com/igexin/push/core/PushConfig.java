package com.igexin.push.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Process-wide state of the push service, read and set by the connection, task and storage code. */
public final class PushConfig {
    public static Context appContext;
    public static String appId;
    public static String sdkVersion;
    public static String clientId;
    public static String cachedId;
    public static String cipherKey;
    public static String keySeed;
    public static byte[] xorKey;
    public static String recordFilePath;
    public static String recordPrefix;
    public static long recordId;
    public static String extraFilePath;
    public static String extraData;
    public static long lastFlushTime;
    public static final AtomicBoolean taskLoopRunning = new AtomicBoolean(false);

    public static boolean debugMode;
    public static long debugExpireTime;

    public static boolean initialized;
    public static boolean serviceReady;
    public static boolean pushEnabled;
    public static boolean disabled;
    public static boolean syncEnabled;
    public static boolean networkAvailable;
    public static boolean networkConnected;
    public static boolean connected;
    public static boolean loggedIn;
    public static boolean reconnectEnabled;
    public static long reconnectDelay;
    public static long keepAliveDelay;
    public static int quickRunCount;
    public static long lastTime;
    public static long lastCheckTime;
    public static List<String> primaryUrlSet;
    public static List<String> backupUrlSet;
    public static int wifiState;
    public static int screenState;
    public static String key;
    public static String deviceId;

    private PushConfig() {
    }

    /** This app's id in an action's app field, and its package, which start-app actions launch. */
    public static String defaultIcon;
    public static String appPackageName;
    /** The check value a feedback intent must carry, and the value put in its place before it is handed on. */
    public static String expectedExtra;
    public static String replacementExtra;
    /** Tasks of pushed messages whose actions are still to run, by task id and message id. */
    public static final java.util.Map<String, com.igexin.push.extension.mod.PushTaskBean> tasks =
            new java.util.concurrent.ConcurrentHashMap<>();
}
