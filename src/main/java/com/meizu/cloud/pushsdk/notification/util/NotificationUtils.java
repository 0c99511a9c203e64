/*
 * Cancels this app's posted notifications by tag, scanning the active ones, or by id; the package
 * name is only logged.
 */
package com.meizu.cloud.pushsdk.notification.util;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.meizu.cloud.pushinternal.DebugLogger;

/**
 * Takes down a posted notification once its message has been handled.
 */
public class NotificationUtils {

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void updateByKey(Context context, String packageName, String notifyKey) {
        NotificationManager manager = manager(context);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            // Removes every active notification with this tag, whatever its id; a null notifyKey
            // throws here.
            if (notifyKey.equals(posted.getTag())) {
                manager.cancel(posted.getTag(), posted.getId());
                DebugLogger.i("NotificationUtils", "cancel " + notifyKey + " of " + packageName);
            }
        }
    }

    public static void updateById(Context context, String packageName, int notifyId) {
        // Cancels with a null tag, so it misses a notification posted with a tag, as
        // BaseNotification posts one that has a notifyKey.
        manager(context).cancel(notifyId);
        DebugLogger.i("NotificationUtils", "cancel " + notifyId + " of " + packageName);
    }
}
