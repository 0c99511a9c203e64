/*
 * A lazily made singleton that forwards cancel requests, by key or by a list of ids, to
 * NotificationUtils.
 */
package com.meizu.cloud.pushsdk.platform.manager;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.util.NotificationUtils;

/**
 * Acts on posted notifications by key or by ids.
 */
public class PlatformNotificationManager {

    private static PlatformNotificationManager instance;
    private final Context context;

    private PlatformNotificationManager(Context context) {
        // Keeps the application context, so a passed activity is not held; contexts given to later
        // getInstance calls are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized PlatformNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlatformNotificationManager(context);
        }
        return instance;
    }

    public void update(String packageName, String notifyKey) {
        NotificationUtils.updateByKey(context, packageName, notifyKey);
    }

    public void update(String packageName, int[] notifyIds) {
        // Cancels each id in turn; an empty array does nothing and a null one throws.
        for (int notifyId : notifyIds) {
            NotificationUtils.updateById(context, packageName, notifyId);
        }
    }
}
