/*
 * Passes intent-type push messages to the app's message callback through onIntentMessage instead
 * of showing anything. The message is parsed from a string extra through MessageParser, or read as
 * a parcelable extra when that string is empty.
 */
package com.meizu.cloud.pushsdk.handler.click;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.dispatch.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class IntentMessageHandler extends AbstractMessageHandler<MessageV3> {

    public IntentMessageHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public MessageV3 parseMessage(Intent intent) {
        // The string form takes priority over the parcelable extra.
        String messageString = intent.getStringExtra(StringDecoder.decodeString("").intern());
        MessageV3 messageV3 = null;
        if (!TextUtils.isEmpty(messageString)) {
            messageV3 = com.meizu.cloud.pushsdk.handler.MessageParser.parse(messageString);
        } else {
            // This handler has no serialized MPushMessage fallback, so it may return null here.
            messageV3 = intent.getParcelableExtra(StringDecoder.decodeString("").intern());
        }
        return messageV3;
    }

    @Override
    public int getProcessorType() {
        // Processor type value for this handler, distinct from the click handler's 0x40.
        return 0x20000;
    }

    @Override
    public void showNotification(MessageV3 messageV3, NotificationCallback callbacks) {
        // No-op when no callback is set or parsing produced no message.
        if (this.getMessageCallback() != null && messageV3 != null) {
            this.getMessageCallback().onIntentMessage(this.getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        String action = intent.getAction();
        // Accepts the intent only when both its action and its payload match fixed constants.
        if (StringDecoder.decodeString("").intern().equals(action)) {
            String payload = getPayload(intent);
            if (StringDecoder.decodeString("").intern().equals(payload)) {
                return true;
            }
        }
        return false;
    }
}
