package com.xiaomi.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** Where the push client runs: only the app's main process schedules the uploads. */
public final class PushEnv {
    private PushEnv() {
    }

    public static boolean canUpload(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return false;
    }
}
