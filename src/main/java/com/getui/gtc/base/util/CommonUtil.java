/*
 * Tells whether code runs on the main thread and whether this process is the app's main process.
 * The process check needs GtcProvider's context, and answers false when that is null, when the
 * running-process list lacks this pid, or when the lookup throws.
 */
package com.getui.gtc.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.getui.gtc.base.GtcProvider;

/**
 * Process and thread checks.
 */
public final class CommonUtil {
    private CommonUtil() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** True in the app's main process (the one named after the package); false when unknown. */
    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        if (context == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    // The first entry with this pid decides, and its name must equal the package
                    // name exactly.
                    return context.getPackageName().equals(info.processName);
                }
            }
        } catch (Throwable ignore) {
        }
        return false;
    }
}
