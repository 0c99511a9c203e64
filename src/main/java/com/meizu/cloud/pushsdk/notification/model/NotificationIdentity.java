package com.meizu.cloud.pushsdk.notification.model;

import android.text.TextUtils;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONObject;

/**
 * The id and key of the posted notification that a message refers to.
 */
public class NotificationIdentity {

    private final int notifyId;
    private final String notifyKey;

    private NotificationIdentity(int notifyId, String notifyKey) {
        this.notifyId = notifyId;
        this.notifyKey = notifyKey;
    }

    // Read from the message JSON; null when the message names no notification
    public static NotificationIdentity fromMessage(MessageV3 message) {
        if (message == null || TextUtils.isEmpty(message.getNotificationMessage())) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message.getNotificationMessage());
            if (!json.has("notifyId") && !json.has("notifyKey")) {
                return null;
            }
            return new NotificationIdentity(json.optInt("notifyId"), json.optString("notifyKey", null));
        } catch (Exception e) {
            return null;
        }
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getNotifyKey() {
        return notifyKey;
    }
}
