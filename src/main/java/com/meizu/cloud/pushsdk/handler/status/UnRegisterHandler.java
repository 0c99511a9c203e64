/*
 * Handles the result of unregistering from push: it recognises the matching intent, rebuilds an
 * UnRegisterStatus from it and forwards that to the app's message callback. canHandle requires
 * both the action and the payload to equal fixed decoded strings. parseUnRegisterStatus also
 * clears the stored push id when the status reports success. That side effect therefore happens at
 * parse time, before showNotification casts the parsed object and dispatches it.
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
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.MessageStatusParser;
import com.meizu.cloud.pushsdk.util.AppUtils;

/**
 * push取消结果返回
 */
public class UnRegisterHandler extends AbstractMessageHandler {

    public UnRegisterHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getProcessorType() {
        // Fixed type value, distinct from the alias (4096) and tags (2048) handlers.
        return 1024;
    }

    public void dispatchUnRegisterStatus(UnRegisterStatus status, NotificationCallback notificationCallback) {
        // The callback is invoked only when one is set and a status was parsed.
        if (getMessageCallback() != null && status != null)
            getMessageCallback().onUnRegisterStatus(getContext(), status);
    }

    @Override
    public void showNotification(Object status, NotificationCallback notificationCallback) {
        dispatchUnRegisterStatus((UnRegisterStatus) status, notificationCallback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        String action = intent.getAction();
        // equals is called on the constant, so a null action returns false.
        if (StringDecoder.decodeString("").intern().equals(action)) {
            String payload = getPayload(intent);
            return StringDecoder.decodeString("").intern().equals(payload);
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseUnRegisterStatus(intent);
    }

    public UnRegisterStatus parseUnRegisterStatus(Intent intent) {
        String message = intent.getStringExtra(StringDecoder.decodeString("").intern());
        UnRegisterStatus status = null;
        // Text extra first, with the serialized object as the fallback when the text is missing or
        // empty.
        if (!TextUtils.isEmpty(message)) {
            status = MessageStatusParser.parseUnRegisterStatus(message);
        } else {
            status = (UnRegisterStatus) intent.getSerializableExtra(StringDecoder.decodeString("").intern());
        }
        // A failed or null status leaves the stored push id unchanged; on success an empty string
        // is written as the push id for this app's package.
        if (status != null && status.isUnRegisterSuccess()) {
            AppUtils.setPushId(getContext(), "", getContext().getPackageName());
        }
        return status;
    }
}
