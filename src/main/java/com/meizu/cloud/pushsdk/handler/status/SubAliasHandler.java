/*
 * Turns an incoming intent into a SubAliasStatus and hands it to the app's message callback.
 * canHandle accepts an intent only when both its action and its payload equal fixed decoded
 * strings. parseMessage builds the status and saves the alias for this package when the status
 * code matches a fixed value. showNotification casts the parsed object back before dispatching it,
 * so it must receive what parseMessage returned.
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
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.MessageStatusParser;
import com.meizu.cloud.pushsdk.util.AppUtils;

public class SubAliasHandler extends AbstractMessageHandler {

    public SubAliasHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getProcessorType() {
        // Fixed type value; the sibling tags and unregister handlers return 2048 and 1024.
        return 4096;
    }

    public void dispatchSubAliasStatus(SubAliasStatus status, NotificationCallback notificationCallback) {
        // Does nothing when no message callback is set or parsing yielded a null status.
        if (getMessageCallback() != null && status != null)
            getMessageCallback().onSubAliasStatus(getContext(), status);
    }

    @Override
    public void showNotification(Object status, NotificationCallback notificationCallback) {
        dispatchSubAliasStatus((SubAliasStatus) status, notificationCallback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        String action = intent.getAction();
        // The constant is the receiver of equals, so a null action returns false instead of
        // throwing; the payload is read only after the action matches.
        if (StringDecoder.decodeString("").intern().equals(action)) {
            String payload = getPayload(intent);
            return StringDecoder.decodeString("").intern().equals(payload);
        }
        return false;
    }

    private void saveAlias(String alias) {
        AppUtils.setSubAlias(getContext(), getContext().getPackageName(), alias);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseSubAliasStatus(intent);
    }

    public SubAliasStatus parseSubAliasStatus(Intent intent) {
        String message = intent.getStringExtra(StringDecoder.decodeString("").intern());
        SubAliasStatus status = null;
        // A non-empty string extra wins and is parsed as text; a missing or empty one falls back
        // to a serialized status object, which may itself be null.
        if (!TextUtils.isEmpty(message)) {
            status = MessageStatusParser.parseSubAliasStatus(message);
        } else {
            status = (SubAliasStatus) intent.getSerializableExtra(StringDecoder.decodeString("").intern());
        }
        // A null status gives a null code, which never equals the constant, so no alias is saved
        // in that case.
        String code = status != null ? status.getCode() : null;
        if (StringDecoder.decodeString("").intern().equals(code)) {
            saveAlias(status.getAlias());
        }
        return status;
    }
}
