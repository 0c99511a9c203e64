/*
 * Handles push intents that carry a v3 message to be shown and uploaded. The matching, parsing and
 * upload reporting mirror AdvertisementHandler: action and payload checks, a parcelable extra, and
 * reportUpload before handling. Display differs in that any non-null message goes to the callback.
 * After that, the legacy notification is shown and the advertisement reported.
 */
package com.meizu.cloud.pushsdk.handler.click;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.dispatch.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatsReporter;

/**
* used for v3 message upload handler
**/
public class UploadHandler extends AbstractMessageHandler {

    /**
     * Kept for reportAdvertisement. The callback uses the base getContext().
     */
    private Context context;

    public UploadHandler(Context context, HandlerCallback messageCallback){
       super(context,messageCallback);
       this.context = context ;
    }

    @Override
    public int getProcessorType() {
        // 128 is 2^7, a bit separate from the other handlers' types.
        return 128;
    }

    public void showMessage(MessageV3 message, NotificationCallback notificationCallback) {
        if (message == null) return;
        // No title or content check here, unlike AdvertisementHandler. Only a missing callback
        // skips this step.
        if (getMessageCallback() != null) {
            getMessageCallback().onPushMessage(getContext(), MzPushMessage.fromMessageV3(message));
        }
        // Runs after the callback and before the ad report, whether or not a callback was set.
        showLegacyNotification(message);
        reportAdvertisement(context,message);
    }

    @Override
    public void showNotification(Object message, NotificationCallback notificationCallback) {
        showMessage((MessageV3)message,notificationCallback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        String action = intent.getAction();
        if (StringDecoder.decodeString("").intern().equals(action)) {
            String command = getPayload(intent);
            if (StringDecoder.decodeString("").intern().equals(command)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBeforeHandle(Object message) {
        // Needs the non-null MessageV3 from parseMessage, because reportUpload reads its fields.
        reportUpload((MessageV3) message);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseIntent(intent);
    }

    public void reportUpload(MessageV3 message) {
        StatsReporter.reportUploadData(getContext(),message.getUploadDataPackageName(),message.getDeviceId(),message.getTaskId(),message.getSeqId(),message.getPushTimestamp());
    }

    public MessageV3 parseIntent(Intent intent) {
        // Returns null when the extra is absent. showMessage then returns at once.
        return intent.getParcelableExtra(StringDecoder.decodeString("").intern());
    }
}
