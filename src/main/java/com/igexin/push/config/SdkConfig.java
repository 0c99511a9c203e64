package com.igexin.push.config;

/** Settings of the SDK that the server may change: lists are separated texts, times in ms, hours 0-23. */
public final class SdkConfig {
    public static String logTag = "";
    public static String excludedPackages = "";
    public static String probeNames = "";
    public static String prefixList = "";
    public static String keywordList = "";
    public static String deviceRules = "";
    public static String brandSdkRanges = "";
    /** Start of the daily quiet time and its length in hours; 0 hours turns it off. */
    public static int silentStartHour;
    public static int silentDuration;
    /** The service stays paused until this time. */
    public static long expireTime;
    /** The service may connect while it has no client id yet. */
    public static boolean connectWithoutClientId;
    /** Switches of the app's commands (PushMessageDispatcher.onCommand): send its content, give the feedback of a
     *  link, send a task's data, give an action's feedback. */
    public static boolean sendContentEnabled;
    public static boolean linkFeedbackEnabled;
    public static boolean taskDataEnabled;
    public static boolean actionFeedbackEnabled;
    /** Switches of the app's commands that set the silent time and two values of its own (commands 6, 7, 9), and
     *  those values (kept and saved, LocalSettingSaveTask and ServerSettingSaveTask; no line reads them). */
    public static boolean silentTimeEnabled;
    public static boolean localSettingEnabled;
    public static boolean serverSettingEnabled;
    public static int localSetting;
    public static int serverSetting;

    private SdkConfig() {
    }
}
