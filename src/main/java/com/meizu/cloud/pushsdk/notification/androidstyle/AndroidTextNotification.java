/*
 * Adds the big-text style, so expanding the notification shows all of the content; the vendor text
 * builder inherits this.
 */
package com.meizu.cloud.pushsdk.notification.androidstyle;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/**
 * Android-style notification whose expanded form shows the whole content.
 */
public class AndroidTextNotification extends BaseNotification {

    public AndroidTextNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
        // Collapsed, the content from setContentText may be cut short; expanded, this style shows
        // it whole.
        builder.setStyle(new Notification.BigTextStyle().bigText(message.getContent()));
    }
}
