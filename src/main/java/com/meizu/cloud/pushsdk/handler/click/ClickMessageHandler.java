/*
 * Handles a clicked push message by opening the app, an activity or a web page it names. A
 * MessageV3 is built from the intent: from a string payload through MessageParser, otherwise from
 * a parcelable extra, otherwise from a serialized MPushMessage. The overriding methods are hooks
 * of AbstractMessageHandler: onBeforeHandle reports the click through StatsReporter, and
 * shouldProcess checks registration. showNotification starts the built intent, tells the message
 * callback, and reports the advertisement. The activity intent's target package and type come from
 * the message, and the stored task data from PushTaskStore is attached to it.
 */
package com.meizu.cloud.pushsdk.handler.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.dispatch.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.model.PushTaskStore;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatsReporter;

import java.util.Map;

/**
 * 收到消息的时候，直接通过点击，打开相应 activity，可以为网页或者第三方应用就行了跳转
 */
public class ClickMessageHandler extends AbstractMessageHandler<MessageV3> {

    /**
     * Kept alongside the base class's getContext(); here it is read only when reporting the
     * advertisement.
     */
    private Context context;

    public ClickMessageHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
        this.context = context;
    }

    @Override
    public MessageV3 parseMessage(Intent intent) {
        return parseIntent(intent);
    }

    @Override
    public int getProcessorType() {
        // Processor type value for this handler; the intent-message handler returns 0x20000
        // instead.
        return 0x40;
    }

    @Override
    public void onBeforeHandle(MessageV3 messageV3) {
        // Sends click statistics for the parsed message.
        this.reportMessage(messageV3);
    }

    @Override
    public boolean shouldProcess(MessageV3 messageV3, String from) {
        // Delegates to the base class's registration check with the message and its source.
        return verifyRegistration(messageV3, from);
    }

    @Override
    public void showNotification(MessageV3 messageV3, NotificationCallback callbacks) {
        if (messageV3 == null) {
            return;
        }
        // The activity is started before the callback runs, so the callback fires after the launch
        // attempt.
        openMessage(messageV3);
        // The click callback fires only when both title and content are non-empty; the
        // advertisement report below runs either way.
        if (!TextUtils.isEmpty(messageV3.getTitle()) && !TextUtils.isEmpty(messageV3.getContent())) {
            if (this.getMessageCallback() != null) {
                this.getMessageCallback().onNotificationClicked(this.getContext(), MzPushMessage.fromMessageV3(messageV3));
            }
        }
        reportAdvertisement(context, messageV3);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        String action = intent.getAction();
        // Returns true only when both the action and the payload match fixed constants; any other
        // action or payload falls through to false.
        if (StringDecoder.decodeString("").intern().equals(action)) {
            String payload = getPayload(intent);
            if (StringDecoder.decodeString("").intern().equals(payload)) {
                return true;
            }
        }
        return false;
    }

    private MessageV3 parseMessage(String payload) {
        return com.meizu.cloud.pushsdk.handler.MessageParser.parse(payload);
    }

    /**
     * Reads the message as a parcelable extra, logging any exception from the read instead of
     * throwing it.
     */
    private MessageV3 getMessageFromIntent(Intent intent) {
        MessageV3 messageV3 = null;
        try {
            messageV3 = intent.getParcelableExtra(StringDecoder.decodeString("").intern());
        } catch (Exception e) {
            DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        } finally {
            // Fall back to the serialized message when no parcelable one was read
            if (messageV3 == null) {
                // The finally block runs after a failed or empty parcelable read, so both cases
                // reach this fallback.
                DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(StringDecoder.decodeString("").intern());
                // Rebuilds the message from the serialized MPushMessage, using its own task id and
                // the package names read from the intent.
                messageV3 = MessageV3.parse(getPackageNameOrDefault(intent), getPackageNameFromIntent(intent), mPushMessage.getTaskId(), mPushMessage);
            }
        }
        return messageV3;
    }

    public void reportMessage(MessageV3 message) {
        // If the message has no device id, the value of getPackageNameFromIntent(null) is reported
        // in its place.
        StatsReporter.reportClick(this.getContext(),
                message.getUploadDataPackageName(),
                TextUtils.isEmpty(message.getDeviceId()) ? getPackageNameFromIntent(null) : message.getDeviceId(),
                message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
    }

    public MessageV3 parseIntent(Intent intent) {
        DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        // A non-empty string extra takes priority; only when it is absent or empty is the
        // parcelable or serialized form read.
        String payload = intent.getStringExtra(StringDecoder.decodeString("").intern());
        if (!TextUtils.isEmpty(payload)) {
            return parseMessage(payload);
        } else {
            return getMessageFromIntent(intent);
        }
    }

    /**
     * 通过参数配置，匹配打开相应的activity。
     *
     * @param newMessage 消息打开的实例
     */
    private void openMessage(MessageV3 newMessage) {
        // Sets the package state to 0 before the launch intent is built.
        com.meizu.cloud.pushsdk.util.AppUtils.setPackageState(getContext(), newMessage.getPackageName(), 0);
        Intent intent = buildIntent(getContext(), newMessage);
        if (intent != null) {
            // Needed for startActivity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Launch failures are logged with their message and swallowed, so showNotification
            // continues to the callback and report.
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + e.getMessage());
            }
        }
    }

    private Intent buildIntent(Context context, MessageV3 message) {
        // The URI package name wins; the upload-data package name is used only when it is empty.
        String packageName = message.getUriPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = message.getUploadDataPackageName();
        }
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + packageName);
        Intent intent = null;
        // Click types: 0 opens the app's launcher, 1 a named activity, 2 a web URI. Type 3 and any
        // other value leave the intent null, so nothing is started.
        if (message.getClickType() == 0) {//应用
            // Returns null when the package has no launcher activity; then no extras are added and
            // null is returned.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                if (message.getParamsMap() != null) {
                    for (Map.Entry<String, String> entry : message.getParamsMap().entrySet()) {
                        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + entry.getKey() + StringDecoder.decodeString("").intern() + entry.getValue());
                        // Entries with an empty key or value are skipped. For example,
                        // {"id":"7","x":""} adds only id=7.
                        if(!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())){
                            intent.putExtra(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        } else if (1 == message.getClickType()) {//应用内的特定页面
            intent = new Intent();
            if (message.getParamsMap() != null) {
                for (Map.Entry<String, String> entry : message.getParamsMap().entrySet()) {
                    DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + entry.getKey() + StringDecoder.decodeString("").intern() + entry.getValue());
                    if(!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())){
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Makes the intent explicit using the chosen package and the activity class named in
            // the message.
            intent.setClassName(packageName, message.getActivity());
            DebugLogger.i(StringDecoder.decodeString("").intern(), intent.toUri(Intent.URI_INTENT_SCHEME));
        } else if (2 == message.getClickType()) {//网页
            Uri uri = Uri.parse(message.getWebUrl());
            intent = new Intent(StringDecoder.decodeString("").intern(), uri);
            String pkg = message.getUriPackageName();
            // Unlike the branches above, this one uses only the URI package name, without the
            // upload-data fallback; with no such name, any app may handle the URI.
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
                DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + pkg);
            }
        } else if (3 == message.getClickType()) {//自定义
            DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }
        if (intent != null) {
            // Every built intent also carries the data of the stored task, looked up by the
            // message's task id.
            String data = PushTaskStore.getInstance().getTaskInfo(message.getTaskId()).getPayload().getData();
            intent.putExtra(StringDecoder.decodeString("").intern(), data);
        }
        return intent;
    }
}
