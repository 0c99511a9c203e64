/*
 * Turns the flat JSON text, where ids and package names sit beside the display content at the top
 * level, back into a MessageV3.
 */
package com.meizu.cloud.pushsdk.handler;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONObject;

/**
 * Reads a message written by MessageV3Serializer; null when the text is no such message.
 */
public class MessageParser {

    public static MessageV3 parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // No message text is passed, so no content is read here; a missing delayedReportMillis
            // becomes 0, and whiteList is not in the text, so it is always false.
            MessageV3 message = MessageV3.parse(json.optString("packageName", null),
                    json.optString("uploadDataPackageName", null), json.optString("pushTimestamp", null),
                    json.optString("deviceId", null), json.optString("taskId", null),
                    json.optString("seqId", null), null, false, json.optLong("delayedReportMillis"));
            // Content keys come from the same top-level object; a JSONException here, such as a
            // timeDisplay without "start", makes the whole parse return null.
            message.readContent(json);
            message.setThroughMessage(json.optString("throughMessage", null));
            message.setNotificationMessage(json.optString("notificationMessage", null));
            return message;
        } catch (Exception e) {
            DebugLogger.e("MessageParser", "parse error " + e.getMessage());
            return null;
        }
    }
}
