package com.meizu.cloud.pushsdk;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Entry points that the host's push layer calls.
 */
public class PushManager {

    // Takes down every notification the push SDK has posted
    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
