/*
 * Turns an incoming intent into a SubTagsStatus and passes it to the app's message callback.
 * canHandle accepts an intent only when its action and payload both equal fixed decoded strings.
 * parseSubTagsStatus builds the status from the intent, and showNotification casts that parsed
 * object back and dispatches it. Unlike the alias and unregister handlers, parsing here stores
 * nothing on the device.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.dispatch.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.MessageStatusParser;

public class SubTagsHandler extends AbstractMessageHandler {

    public SubTagsHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getProcessorType() {
        return 2048;
    }

    public void dispatchSubTagsStatus(SubTagsStatus status, NotificationCallback notificationCallback) {
        // Skips dispatch when no message callback is registered or the status is null.
        if (getMessageCallback() != null && status != null)
            getMessageCallback().onSubTagsStatus(getContext(), status);
    }

    @Override
    public void showNotification(Object status, NotificationCallback notificationCallback) {
        dispatchSubTagsStatus((SubTagsStatus) status, notificationCallback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        String action = intent.getAction();
        // Comparing from the constant side makes a null action fall through to false rather than
        // throwing.
        if (StringDecoder.decodeString("").intern().equals(action)) {
            String payload = getPayload(intent);
            return StringDecoder.decodeString("").intern().equals(payload);
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseSubTagsStatus(intent);
    }

    public SubTagsStatus parseSubTagsStatus(Intent intent) {
        String message = intent.getStringExtra(StringDecoder.decodeString("").intern());
        // A non-empty string extra is parsed as text; otherwise the serialized extra is returned
        // as is, which is null when that extra is absent.
        if (!TextUtils.isEmpty(message)) {
            return MessageStatusParser.parseSubTagsStatus(message);
        } else {
            return (SubTagsStatus) intent.getSerializableExtra(StringDecoder.decodeString("").intern());
        }
    }
}
