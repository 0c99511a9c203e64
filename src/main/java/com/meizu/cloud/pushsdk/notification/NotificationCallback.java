package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/**
 * Posts the notification of a message.
 */
public interface NotificationCallback {

    void show(MessageV3 message);

    void onNotificationShow(MessageV3 message);
}
