/*
 * Handles the command for a clicked push notification. It acts only when the command's content
 * equals this app's package: it cancels the notification and sends an ExtrasCommand with code 1030
 * reporting the message id, package and, when known, app id. It then branches on the message's
 * skip type. Type 1 launches the app through LaunchAppTask, type 2 opens a URI whose prefix is
 * allowed, type 3 does nothing, and type 4 starts an intent URI limited to this package. The
 * callback is passed to NotifyCallbackTask through TaskExecutor after types 1–3 and after type 4
 * unless a type 4 check rejects the intent.
 */
package com.vivo.push.command2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.UpsNotificationCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.MessageUtil;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

final class SkipActionHandler extends BaseActionHandler {
    public SkipActionHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    /**
     * Static accessor for the handler's context, for use by other classes.
     */
    public static Context contextOf(SkipActionHandler handler) {
        return handler.context;
    }

    /**
     * Public wrapper so LaunchAppTask can reuse the private putExtras.
     */
    public static Intent addExtras(Intent intent, Map map) {
        return putExtras(intent, map);
    }

    private void notifyCallback(UPSNotificationMessage uPSNotificationMessage) {
        TaskExecutor.execute(new NotifyCallbackTask(this, uPSNotificationMessage));
    }

    /**
     * A null map leaves the intent unchanged, and entries with a null key are skipped. Null values
     * are still put. For example, {"a":"1", null:"x"} adds only extra a=1. The same intent is
     * returned.
     */
    private static Intent putExtras(Intent intent, Map<String, String> map) {
        if (map != null && map.entrySet() != null) {
            for (Map.Entry<String, String> next : map.entrySet()) {
                if (!(next == null || next.getKey() == null)) {
                    intent.putExtra(next.getKey(), next.getValue());
                }
            }
        }
        return intent;
    }

    @Override
    public final void handle(PushCommand pushCommand) {
        // The cast throws ClassCastException for any other command type.
        UpsNotificationCommand upsNotificationCommand = (UpsNotificationCommand) pushCommand;
        InsideNotificationItem notificationItem = upsNotificationCommand.getNotificationItem();
        String tag = StringDecoder.decodeString("").intern();
        if (notificationItem == null) {
            LogUtil.debug(tag, StringDecoder.decodeString("").intern());
            return;
        }
        UPSNotificationMessage message = MessageUtil.toUpsMessage(notificationItem);
        String content = upsNotificationCommand.getContent();
        boolean equals = this.context.getPackageName().equals(content);
        // The notification is cancelled only when the content matches this package; on a mismatch
        // the method logs and returns before any report or action.
        if (equals) {
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (!equals) {
            LogUtil.error(tag, StringDecoder.decodeString("").intern() + message + StringDecoder.decodeString("").intern() + equals);
            return;
        }
        // The report is sent before the skip action runs, so it goes out even when the action
        // later fails. The app id entry is added only when AppUtil returns a non-empty value.
        ExtrasCommand extrasCommand = new ExtrasCommand(1030L);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        hashMap.put(StringDecoder.decodeString("").intern(), String.valueOf(upsNotificationCommand.getMsgId()));
        hashMap.put(StringDecoder.decodeString("").intern(), this.context.getPackageName());
        String packageValue = AppUtil.getAppId(this.context, this.context.getPackageName());
        if (!TextUtils.isEmpty(packageValue)) {
            hashMap.put(StringDecoder.decodeString("").intern(), packageValue);
        }
        extrasCommand.setExtras(hashMap);
        PushClient.getInstance().sendCommand(extrasCommand);
        LogUtil.debug(tag, StringDecoder.decodeString("").intern() + message.getSkipType() + StringDecoder.decodeString("").intern());
        int skipType = message.getSkipType();
        if (skipType != 1) {
            if (skipType == 2) {
                String skipContent = message.getSkipContent();
                // Only content starting with one of the two allowed prefixes is opened; rejected
                // content is logged and the callback still fires.
                boolean allowedPrefix = skipContent.startsWith(StringDecoder.decodeString("").intern())
                        || skipContent.startsWith(StringDecoder.decodeString("").intern());
                if (!allowedPrefix) {
                    LogUtil.error(tag, StringDecoder.decodeString("").intern());
                } else {
                    Uri uri = Uri.parse(skipContent);
                    Intent intent = new Intent(StringDecoder.decodeString("").intern(), uri);
                    // NEW_TASK is set because the context is not necessarily an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    putExtras(intent, message.getParams());
                    try {
                        this.context.startActivity(intent);
                    } catch (Exception e) {
                        // When no activity can take the URI, the error is only logged and the
                        // callback below still runs.
                        LogUtil.error(tag, StringDecoder.decodeString("").intern() + uri);
                    }
                }
                notifyCallback(message);
            } else if (skipType != 3) {
                if (skipType != 4) {
                    // An unknown skip type returns without calling the callback.
                    LogUtil.error(tag, StringDecoder.decodeString("").intern() + message.getSkipType());
                    return;
                }
                String skipContent2 = message.getSkipContent();
                try {
                    // A malformed URI throws here; the catch logs it and execution continues to
                    // the callback.
                    Intent parseUri = Intent.parseUri(skipContent2, Intent.URI_INTENT_SCHEME);
                    String separator = StringDecoder.decodeString("").intern();
                    // Only intents aimed at this app itself are started
                    if (TextUtils.isEmpty(parseUri.getPackage()) || this.context.getPackageName().equals(parseUri.getPackage())) {
                        String componentPackage = null;
                        if (parseUri.getComponent() != null) {
                            componentPackage = parseUri.getComponent().getPackageName();
                        }
                        // The explicit component, if any, must also belong to this package; an
                        // empty component package passes.
                        if (TextUtils.isEmpty(componentPackage) || this.context.getPackageName().equals(componentPackage)) {
                            // The selector is cleared and the package forced to this app, so
                            // resolution cannot move to another app's activity.
                            parseUri.setSelector(null);
                            parseUri.setPackage(this.context.getPackageName());
                            parseUri.addFlags(335544320);
                            putExtras(parseUri, message.getParams());
                            ActivityInfo resolveActivityInfo = parseUri.resolveActivityInfo(this.context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                            // A non-exported target is refused and the method returns without the
                            // callback. When nothing resolves the intent is still started; a
                            // resulting exception is caught below and the callback still fires.
                            if (resolveActivityInfo == null || resolveActivityInfo.exported) {
                                this.context.startActivity(parseUri);
                            } else {
                                LogUtil.error(tag, StringDecoder.decodeString("").intern() + resolveActivityInfo.toString());
                                return;
                            }
                        } else {
                            // Component package mismatch: logged, and no callback.
                            LogUtil.error(tag, StringDecoder.decodeString("").intern() + this.context.getPackageName() + separator + parseUri.getPackage());
                            return;
                        }
                    } else {
                        // Intent package mismatch: logged, and no callback.
                        LogUtil.error(tag, StringDecoder.decodeString("").intern() + this.context.getPackageName() + separator + parseUri.getPackage());
                        return;
                    }
                } catch (Exception e2) {
                    LogUtil.error(tag, StringDecoder.decodeString("").intern() + skipContent2, e2);
                }
                notifyCallback(message);
            } else {
                notifyCallback(message);
            }
        } else {
            // The launch runs on a new thread, so the callback is issued without waiting for it.
            new Thread(new LaunchAppTask(this, this.context, message.getParams())).start();
            notifyCallback(message);
        }
    }
}
