/*
 * Creates one process-wide PushComponentManager on first use, holding a NotificationShower built
 * on the application context.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.notification.NotificationShower;

/**
 * Holds the push components that live as long as the process.
 */
public class PushComponentManager {

    private static PushComponentManager instance;
    private final NotificationShower notificationShower;

    private PushComponentManager(Context context) {
        // The application context keeps the process-long shower from holding on to the caller's
        // Activity or Service.
        notificationShower = new NotificationShower(context.getApplicationContext());
    }

    /**
     * Only the first caller's Context is used; later calls get the existing instance.
     */
    public static synchronized PushComponentManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushComponentManager(context);
        }
        return instance;
    }

    public NotificationShower getNotificationShower() {
        return notificationShower;
    }
}
