package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/**
 * Plain notification: title and content only.
 */
public class DefaultNotification extends BaseNotification {

    public DefaultNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
