/*
 * Handles a broadcast Intent that asks for a notification to be shown for a MessageV3. canHandle
 * accepts the Intent only when its action and getPayload value match fixed StringDecoder
 * constants, and parseMessage reads the message from an extra. onBeforeHandle reports a received
 * event, onAfterHandle only logs, and handleNotification calls the callback before building the
 * notification. Because applyDisplaySetting returns 0, getMessageType is always 0.
 */
package com.meizu.cloud.pushsdk.handler.pending;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.dispatch.NotificationDisplayHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatsReporter;

public class NotificationShowHandler extends NotificationDisplayHandler {

    public NotificationShowHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public void onAfterHandle(Object message) {
        // This cast and the one in onBeforeHandle throw ClassCastException when given anything but
        // a MessageV3.
        reportOpenedMessage((MessageV3) message);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseIntent(intent);
    }

    @Override
    public void onBeforeHandle(Object message) {
        reportReceivedMessage((MessageV3) message);
    }

    @Override
    public int getMessageType(Object message) {
        return applyDisplaySetting((MessageV3) message);
    }

    @Override
    public void reportOpenedMessage(MessageV3 messageV3) {
        // Only writes an error log line; no opened event is reported.
        DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    @Override
    public void reportReceivedMessage(MessageV3 messageV3) {
        // Reports the same fields, in the same order, as MessageArrivedHandler's received event.
        StatsReporter.reportEvent(getContext(),
                messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),
                messageV3.getTaskId(),
                messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    @Override
    public int applyDisplaySetting(MessageV3 messageV3) {
        return 0;
    }

    @Override
    public int getProcessorType() {
        // Differs from MessageArrivedHandler's 524288.
        return 8192;
    }

    @Override
    public void handleNotification(MessageV3 messageV3, NotificationCallback notificationCallback){
        // With a null callback neither the callback nor buildNotification runs, so no notification
        // is built.
        if(notificationCallback != null){
            // The callback is told first, so it runs before the inherited notification building
            // starts.
            notificationCallback.onNotificationShow(messageV3);
            buildNotification(messageV3);
        }
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // A null action fails the equals check, and the method returns false.
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String payload = getPayload(intent);
            if (StringDecoder._se_v1("").intern().equals(payload))
                return true;
        }
        return false;
    }

    @Override
    public MessageV3 parseIntent(Intent intent) {
        // Returns null if the Intent has no such extra.
        return intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }
}
