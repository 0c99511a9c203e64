/*
 * Adds the big-picture style to the notification BaseNotification builds; the vendor picture
 * builder inherits it unchanged.
 */
package com.meizu.cloud.pushsdk.notification.androidstyle;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/**
 * Android-style notification with the expanded picture layout.
 */
public class AndroidPicNotification extends BaseNotification {

    public AndroidPicNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
        // The content becomes the summary line of the expanded view, while the collapsed view
        // keeps it as text.
        builder.setStyle(new Notification.BigPictureStyle().setSummaryText(message.getContent()));
    }
}
