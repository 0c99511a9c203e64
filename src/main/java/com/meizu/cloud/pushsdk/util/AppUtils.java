/*
 * Stores per-package push values in one private SharedPreferences file, each under the package
 * name joined with a fixed suffix, so one file holds entries for many packages. Each setter writes
 * with apply, which updates the in-memory values at once and saves to disk in the background, so a
 * read right after a write sees the new value. The derived checks read the stored switches and
 * push id.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Per-package push values, kept in the app's SharedPreferences.
 */
public class AppUtils {

    private static final String PREFS = "mz_push_preference";
    /**
     * Suffixes are appended to the package name as they are, so package app gets the key
     * app.push_id.
     */
    private static final String PUSH_ID = ".push_id";
    private static final String PUSH_ID_EXPIRE = ".push_id_expire_time";
    private static final String SKIP_TOKEN_CHECK = ".skip_token_check";
    private static final String NOTIFICATION_SWITCH = ".switch_notification";
    private static final String THROUGH_SWITCH = ".switch_through";
    private static final String INSTALL_TIME = ".install_time";
    private static final String PACKAGE_STATE = ".package_state";
    private static final String ALIAS = ".alias";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPushId(Context context, String packageName) {
        // Returns an empty string when nothing is stored, which isAuthorized treats as not
        // registered.
        return prefs(context).getString(packageName + PUSH_ID, "");
    }

    public static void putPushId(Context context, String packageName, String pushId) {
        prefs(context).edit().putString(packageName + PUSH_ID, pushId).apply();
    }

    /**
     * Takes the push id before the package name, the reverse of putPushId; both write the same
     * key.
     */
    public static void setPushId(Context context, String pushId, String packageName) {
        putPushId(context, packageName, pushId);
    }

    // The string message carries the push id given at registration; the switch message clears it
    public static void saveValue(Context context, String value, String packageName) {
        // An empty value leaves isAuthorized false for the package.
        putPushId(context, packageName, value);
    }

    public static void saveIntValue(Context context, int value, String packageName) {
        // Writes under the .push_id_expire_time key, not the push id key.
        prefs(context).edit().putInt(packageName + PUSH_ID_EXPIRE, value).apply();
    }

    public static boolean isSkipTokenCheck(Context context, String packageName) {
        // Reads false until setSkipTokenCheck stores a value.
        return prefs(context).getBoolean(packageName + SKIP_TOKEN_CHECK, false);
    }

    public static void setSkipTokenCheck(Context context, String packageName, boolean skip) {
        prefs(context).edit().putBoolean(packageName + SKIP_TOKEN_CHECK, skip).apply();
    }

    public static boolean isNotificationEnabled(Context context, String packageName) {
        // Both switches read true when nothing is stored, so a new package counts as on.
        return prefs(context).getBoolean(packageName + NOTIFICATION_SWITCH, true);
    }

    public static void setNotificationEnabled(Context context, String packageName, boolean enabled) {
        prefs(context).edit().putBoolean(packageName + NOTIFICATION_SWITCH, enabled).apply();
    }

    public static boolean isThroughEnabled(Context context, String packageName) {
        return prefs(context).getBoolean(packageName + THROUGH_SWITCH, true);
    }

    public static void setThroughEnabled(Context context, String packageName, boolean enabled) {
        prefs(context).edit().putBoolean(packageName + THROUGH_SWITCH, enabled).apply();
    }

    // The delivery gate reads the notification switch
    public static boolean isPrimarySwitchOn(Context context, String packageName) {
        return isNotificationEnabled(context, packageName);
    }

    // The delivery gate reads the pass-through switch
    public static boolean isSecondarySwitchOn(Context context, String packageName) {
        return isThroughEnabled(context, packageName);
    }

    public static boolean isPushEnabled(Context context, String packageName) {
        // True if either switch is on; both must be turned off for false.
        return isNotificationEnabled(context, packageName) || isThroughEnabled(context, packageName);
    }

    public static boolean isAuthorized(Context context, String packageName) {
        return !TextUtils.isEmpty(getPushId(context, packageName));
    }

    public static long getInstallTime(Context context, String packageName) {
        // Reads the key recordPackageTime writes, and 0 when nothing was recorded.
        return prefs(context).getLong(packageName + INSTALL_TIME, 0L);
    }

    public static void recordPackageTime(Context context, String packageName, long time) {
        prefs(context).edit().putLong(packageName + INSTALL_TIME, time).apply();
    }

    public static void setPackageState(Context context, String packageName, int state) {
        // State values are stored as given; NotificationStateManager.applyState writes through
        // here.
        prefs(context).edit().putInt(packageName + PACKAGE_STATE, state).apply();
    }

    public static void setSubAlias(Context context, String packageName, String alias) {
        prefs(context).edit().putString(packageName + ALIAS, alias).apply();
    }
}
