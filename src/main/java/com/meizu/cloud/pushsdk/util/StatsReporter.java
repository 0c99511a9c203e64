/*
 * Stand-in for the push statistics service (the maker's analytics server, not rebuilt):
 * each report is written to the log as one JSON event and goes no further.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method fixes the event name passed to report, and none of them uses its Context
 * argument. The methods without a delay parameter log a delay of 0, and the others forward the
 * caller's delay unchanged.
 */
public class StatsReporter {

    public static final String TAG = "StatsReporter";

    /**
     * Builds one JSON object per call from its arguments and logs it at info level under TAG.
     * Under org.json, a put with a null value leaves that key out, so null fields are absent from
     * the output.
     */
    private static void report(String event, String packageName, String deviceId, String taskId,
                               String seqId, String pushTimestamp, long delayMillis) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("package", packageName);
            json.put("deviceId", deviceId);
            json.put("taskId", taskId);
            json.put("seqId", seqId);
            json.put("pushTimestamp", pushTimestamp);
            json.put("delay", delayMillis);
        } catch (JSONException ignore) {
        }
        DebugLogger.i(TAG, json.toString());
    }

    public static void reportAdInstall(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        // This event has no timing, so its delay is logged as 0.
        report("adInstall", pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void reportClick(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        report("click", pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void reportThroughMessage(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        report("through", pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void reportUploadData(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        report("upload", pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void reportAdNotificationSuppressed(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        report("adSuppressed", pkg, deviceId, taskId, seqId, ts, 0);
    }

    /**
     * The caller's delay goes into the "delay" field as given.
     */
    public static void reportEvent(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        report("event", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportOpened(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        report("opened", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportReceived(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        report("received", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportNotificationOpened(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        report("notificationOpened", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportNotificationReceived(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        report("notificationReceived", pkg, deviceId, taskId, seqId, ts, delay);
    }

    /**
     * The status variants put the status into the event name: status0, status1, status-1 and
     * status-2.
     */
    public static void reportStatusZero(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        report("status0", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportStatusOne(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        report("status1", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportStatusNegativeOne(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        report("status-1", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportStatusNegativeTwo(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        report("status-2", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportTimeDisplayEvent(Context c, String pkg, int code, String taskId, String deviceId) {
        // The code is appended to the event name, so code 3 gives "timeDisplay3". seqId and
        // pushTimestamp are null and so are missing from the JSON. This method takes taskId before
        // deviceId, unlike the other methods.
        report("timeDisplay" + code, pkg, deviceId, taskId, null, null, 0);
    }
}
