/*
 * adjustSettings finds each active notification of this app that has the given id and posts it
 * again with FLAG_ONLY_ALERT_ONCE set, so the update replaces it without new sound or vibration.
 */
package com.meizu.cloud.pushsdk.handler.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/**
 * Re-posts a shown notification so that it stays without alerting again.
 */
public class NotificationShower {

    private final Context context;

    public NotificationShower(Context context) {
        this.context = context;
    }

    public void adjustSettings(int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            // Matches on id only; notifications that share the id under different tags are each
            // re-posted with their own tag.
            if (posted.getId() == notifyId) {
                Notification notification = posted.getNotification();
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                manager.notify(posted.getTag(), notifyId, notification);
            }
        }
    }
}
