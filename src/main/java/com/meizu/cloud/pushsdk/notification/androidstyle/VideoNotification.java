package com.meizu.cloud.pushsdk.notification.androidstyle;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/**
 * Video notification: the video plays in what the click opens; the notification is its card.
 */
public class VideoNotification extends BaseNotification {

    public VideoNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
        builder.setCategory(Notification.CATEGORY_RECOMMENDATION);
    }
}
