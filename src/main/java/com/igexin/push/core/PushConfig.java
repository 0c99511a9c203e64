package com.igexin.push.core;

import android.content.Context;

import com.igexin.kit.security.HashUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Process-wide state of the push service, read and set by the connection, task and storage code. */
public final class PushConfig {
    public static Context appContext;
    public static String appId;
    public static String sdkVersion;
    public static String clientId;
    public static String cipherKey;
    public static String keySeed;
    public static byte[] xorKey;
    public static String recordFilePath;
    public static String recordPrefix;
    public static String extraFilePath;
    public static long lastFlushTime;
    public static final AtomicBoolean taskLoopRunning = new AtomicBoolean(false);

    public static boolean debugMode;
    public static long debugExpireTime;

    public static boolean initialized;
    public static boolean serviceReady;
    /** On until a stored setting or {@code ConfigStore.setEnabled(false)} turns it off. */
    public static boolean pushEnabled = true;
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
    /** The AES key push/f/AesKeyStore makes and stores (hex of its AES wrap under {@link #key}). */
    public static byte[] storedKey;
    public static String deviceId;

    // the stored settings (ConfigStore), the client info and the startup actions
    public static String LOG_PREFIX = "";
    public static String baseName;
    public static String appCode;
    public static long uid;
    public static String cid;
    public static String token;
    public static String installId;
    public static String tagName;
    public static String region;
    public static String channel;
    public static String alias;
    public static String altAlias;
    public static String pushKey;
    public static String extraValue;
    public static String configKey;
    public static String configKeyAlt;
    public static String actionValue;
    public static String actionValueAlt;
    public static String textValue;
    public static String textValueAlt;
    public static boolean flag;
    public static long pollInterval;
    public static long refreshInterval;
    public static long nextUpdateTime;
    public static long lastReportTime;
    public static long flagTimestamp;
    public static long wakeTime;
    public static long sessionTs;
    public static int retryCount;
    public static int startTime;
    public static int failCount;
    public static String appKey;
    public static String appSecret;
    public static String appSuffix;
    public static String secret;
    public static String pushServiceUrl;
    public static String hostName;
    public static String brand;
    public static String imsi;
    public static String userId;
    public static String imageDir;
    public static long serverTime;
    public static long lastHeartbeat;
    public static long lastAttempt;
    public static boolean needsReconnect;
    /** Notification ids of shown messages, by message id. */
    public static final java.util.Map<String, Integer> notificationIds = new java.util.concurrent.ConcurrentHashMap<>();

    /** Takes the uid and the client id made from it. */
    public static void setClientId(long value) {
        uid = value;
        clientId = HashUtil.hash(String.valueOf(value));
    }

    /** This app's package, which start-app actions launch (set when the push service is created). */
    public static String appPackageName;
    /** The check value a feedback intent must carry, and the value put in its place before it is handed on. */
    public static String expectedExtra;
    public static String replacementExtra;
    /** Tasks of pushed messages whose actions are still to run, by task id and message id. */
    public static final java.util.Map<String, com.igexin.push.extension.mod.PushTaskBean> tasks =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** igcfg: when the IDC config was last fetched (ConfigStore.setAnAsync); 0 after a fetch that succeeded. */
    public static long lastIdcFetchTime;

    // the dispatcher's state (core/a/PushMessageDispatcher)
    /** Whether the check task and the keep-alive task are queued (each once). */
    public static boolean checkScheduled;
    public static boolean keepAliveScheduled;
    /** The service's start intent's extra (its key is hidden). */
    public static String startExtra;
    /** Whether the app's receivers were told at the start that push is online. */
    public static boolean onlineAnnounced;
    /** The file that records the name of the app's own push service class (no line sets it). */
    public static String serviceRecordPath;
    /** The app's data commands: the last one's time, the day they are counted for and how many that day. */
    public static long lastCommandTime;
    public static String commandDay;
    public static int commandCount;
    /** The client info report: the start of its day and how many were sent that day. */
    public static long reportDayStart;
    public static int reportCount;
    /** Action feedback asked by the app's commands: when, by task, message and action id, and how many. */
    public static final java.util.Map<String, Long> actionFeedbackTimes = new java.util.concurrent.ConcurrentHashMap<>();
    public static int actionFeedbackCount;
    /** Prefix of the log files whose old ones are deleted (no line sets it). */
    public static String logFilePrefix;

    private PushConfig() {
    }
}
