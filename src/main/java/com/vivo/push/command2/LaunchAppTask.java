/*
 * Runnable that brings the app to the foreground with the message parameters attached as intent
 * extras. It scans the running tasks for the first one whose top activity belongs to this package
 * and restarts that component. A null task list, no match, or any exception during the scan sends
 * it to the app's launcher intent instead. SkipActionHandler starts it on its own thread for skip
 * type 1.
 */
package com.vivo.push.command2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.LogUtil;

import java.util.List;
import java.util.Map;

final class LaunchAppTask implements Runnable {
    public final Context context;
    public final Map params;
    public final SkipActionHandler handler;

    public LaunchAppTask(SkipActionHandler skipActionHandler, Context context, Map map) {
        this.handler = skipActionHandler;
        this.context = context;
        this.params = map;
    }

    @Override
    public final void run() {
        String tag = StringDecoder.decodeString("").intern();
        String packageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecoder.decodeString("").intern());
        try {
            // At most 100 tasks are examined, in the order ActivityManager returns them.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                for (ActivityManager.RunningTaskInfo next : runningTasks) {
                    ComponentName componentName = next.topActivity;
                    // A null topActivity throws here, and the catch below then leads to the
                    // launcher fallback.
                    if (componentName.getPackageName().equals(packageName)) {
                        LogUtil.debug(tag, StringDecoder.decodeString("").intern() + componentName.getClassName());
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        // Uses the same combined flag value that SkipActionHandler sets on skip
                        // type 4 intents.
                        intent.setFlags(335544320);
                        SkipActionHandler.addExtras(intent, this.params);
                        this.context.startActivity(intent);
                        // Returns after the first matching task, so the launcher fallback runs
                        // only when nothing matched or the scan threw.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(tag, StringDecoder.decodeString("").intern(), e);
        }
        // Fall back to the app's launcher activity
        Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        // getLaunchIntentForPackage gives null when the package has no launcher activity; then
        // nothing starts and the case is only logged.
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SkipActionHandler.addExtras(launchIntentForPackage, this.params);
            this.context.startActivity(launchIntentForPackage);
        } else {
            LogUtil.error(tag, StringDecoder.decodeString("").intern());
        }
    }
}
