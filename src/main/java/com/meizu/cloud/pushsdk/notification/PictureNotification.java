package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/**
 * Picture-only notification: the expanded picture layout, with the content as its summary.
 */
public class PictureNotification extends BaseNotification {

    public PictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
        builder.setStyle(new Notification.BigPictureStyle().setSummaryText(message.getContent()));
    }
}
