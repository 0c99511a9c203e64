/*
 * Answers questions about the device and its installed packages through Android framework
 * services, and routes push broadcasts to other apps. sendMessageFromBroadcast relies on
 * findReceiver: it targets a named receiver class when the destination package declares one for
 * the action, and otherwise limits the broadcast to that package. Both version getters go through
 * packageInfo, so a failed lookup gives 0 or null instead of an exception. The network, power and
 * process queries return null or false when their system service is unavailable.
 */
package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.List;
import java.util.Locale;

/**
 * System facts and broadcasts used by the push SDK.
 */
public class MzSystemUtils {

    private static final String TAG = "MzSystemUtils";

    /**
     * Returns the class name of the first receiver the PackageManager resolves for the action
     * inside packageName. Returns null when either argument is empty or nothing matches, and
     * ignores any later matches.
     */
    public static String findReceiver(Context context, String action, String packageName) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            return null;
        }
        return receivers.get(0).activityInfo.name;
    }

    /**
     * Any exception from the lookup is swallowed, so callers get null.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 means the version could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        // Joins language and country with an underscore, for example "en_US". When the default
        // locale has no country, the result ends in an underscore, as in "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns null both when no network is active and when the active one is not connected.
        if (info == null || !info.isConnected()) {
            return null;
        }
        return info.getTypeName();
    }

    public static boolean isInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    // Devices set up outside mainland China use the overseas host
    public static boolean isOverseas() {
        // Any country other than CN counts as overseas, including an empty country code.
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Only NameNotFoundException is caught, so any other failure reaches the caller.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRunningProcess(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The match is exact and case-sensitive, and entries with a null process name are
                // skipped.
                if (process.processName != null && process.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Sends the intent to the package's receiver for the action, or to the package when it names none
    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        // The action is set first so that it is present whichever targeting branch runs below.
        intent.setAction(action);
        String receiver = findReceiver(context, action, packageName);
        // A non-empty receiver makes the intent explicit. If packageName is also empty,
        // findReceiver returned null and the intent goes out with only its action set.
        if (!TextUtils.isEmpty(receiver)) {
            intent.setClassName(packageName, receiver);
        } else if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        DebugLogger.i(TAG, "send " + intent + " to " + packageName);
        context.sendBroadcast(intent);
    }
}
