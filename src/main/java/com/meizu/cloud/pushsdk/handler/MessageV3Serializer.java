/*
 * Builds the message's content JSON first and then adds the envelope fields to that same object,
 * producing one flat text. Null envelope strings are left out through putOpt, while
 * delayedReportMillis is always written.
 */
package com.meizu.cloud.pushsdk.handler;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a message as JSON text for another process; MessageParser reads it back.
 */
public class MessageV3Serializer {

    public static String serialize(MessageV3 message) {
        try {
            JSONObject json = message.contentToJson();
            json.putOpt("packageName", message.getPackageName());
            json.putOpt("uploadDataPackageName", message.getUploadDataPackageName());
            json.putOpt("deviceId", message.getDeviceId());
            json.putOpt("taskId", message.getTaskId());
            json.putOpt("seqId", message.getSeqId());
            json.putOpt("pushTimestamp", message.getPushTimestamp());
            json.putOpt("throughMessage", message.getThroughMessage());
            json.putOpt("notificationMessage", message.getNotificationMessage());
            json.put("delayedReportMillis", message.getDelayedReportMillis());
            return json.toString();
        } catch (JSONException e) {
            DebugLogger.e("MessageV3Serializer", "serialize error " + e.getMessage());
            return null;
        }
    }
}
