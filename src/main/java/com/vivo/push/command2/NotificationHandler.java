/*
 * Processes an inside-notification command by replying to PushClient according to three checks in
 * turn: whether the system allows notifications for this package, whether push is enabled in the
 * client config, and whether the signature check passes. Each rejection sends an ExtrasCommand
 * whose extras hold the message id and, when it is not empty, the app id. Only when all checks
 * pass is the notification item handed to a NotificationTask on the main thread. ImageCallback is
 * the hook through which that task's image loading reports back.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.InsideNotificationCommand;
import com.vivo.push.command.StringCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.StatsReporter;

import java.util.HashMap;

public final class NotificationHandler extends BaseActionHandler {
    public NotificationHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    /**
     * Implemented by NotificationImageCallback; NotificationTask passes an instance to
     * ImageLoadTask so the load outcome can be reported.
     */
    public interface ImageCallback {
        void onFailure();

        void onSuccess();
    }

    @Override
    public final void handle(PushCommand pushCommand) {
        // This decoded string is the log tag for every log call in this method.
        String intern = StringDecoder._se_v1("").intern();
        // A null command is logged and dropped before the cast, so nothing is sent back.
        if (pushCommand == null) {
            LogUtil.error(intern, "");
            return;
        }
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();

        final InsideNotificationCommand insideNotificationCommand = (InsideNotificationCommand) pushCommand;
        boolean notificationEnabled = PackageUtil.isNotificationEnabled(this.context, this.context.getPackageName());
        String intern2 = StringDecoder._se_v1("").intern();
        String intern3 = StringDecoder._se_v1("").intern();
        // With notifications blocked for this package, code 2101 is sent and the method returns
        // before the StringCommand acknowledgement below, so a blocked app never acknowledges the
        // message.
        if (!notificationEnabled) {
            ExtrasCommand extrasCommand = new ExtrasCommand(2101L);
            HashMap hashMap = new HashMap();
            hashMap.put(intern3, String.valueOf(insideNotificationCommand.getMsgId()));
            String appId = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(intern2, appId);
            }
            extrasCommand.setExtras(hashMap);
            PushClient.getInstance().sendCommand(extrasCommand);
            return;
        }

        // Reached only when notifications are allowed; the message id is acknowledged before the
        // push-enabled and signature checks, so a later rejection always follows an
        // acknowledgement.
        StringCommand stringCommand = new StringCommand(String.valueOf(insideNotificationCommand.getMsgId()));
        PushClient.getInstance().sendCommand(stringCommand);
        LogUtil.debug(intern, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.context.getPackageName()).append(StringDecoder._se_v1("").intern()).append(isEnablePush).toString());
        // Push disabled in the client config replies with code 1020, using the same extras layout
        // as the other rejections.
        if (!isEnablePush) {
            ExtrasCommand extrasCommand2 = new ExtrasCommand(1020L);
            HashMap hashMap2 = new HashMap();
            hashMap2.put(intern3, String.valueOf(insideNotificationCommand.getMsgId()));
            String appId2 = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId2)) {
                hashMap2.put(intern2, appId2);
            }
            extrasCommand2.setExtras(hashMap2);
            PushClient.getInstance().sendCommand(extrasCommand2);
        } else if (PushClient.getInstance().isVerifyEnabled() && !verifySignature(AppUtil.getPublicKey(this.context), insideNotificationCommand.getJson(), insideNotificationCommand.getToken())) {
            ExtrasCommand extrasCommand3 = new ExtrasCommand(1021L);
            HashMap hashMap3 = new HashMap();
            hashMap3.put(intern3, String.valueOf(insideNotificationCommand.getMsgId()));
            String appId3 = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId3)) {
                hashMap3.put(intern2, appId3);
            }
            extrasCommand3.setExtras(hashMap3);
            PushClient.getInstance().sendCommand(extrasCommand3);
        } else {
            final InsideNotificationItem notificationItem = insideNotificationCommand.getNotificationItem();
            if (notificationItem != null) {
                int targetType = notificationItem.getTargetType();
                String tragetContent = notificationItem.getTragetContent();
                StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                sb.append(targetType);
                sb.append(StringDecoder._se_v1("").intern());
                sb.append(tragetContent);
                LogUtil.debug(intern, sb.toString());
                // The task receives this handler, the item and the command, which gives it the
                // context, the callback and the message id it needs on the main thread.
                TaskExecutor.executeOnMainThread(new NotificationTask(this, notificationItem, insideNotificationCommand));
                return;
            }
            // A command without an item is logged locally and to the client, then reported through
            // StatsReporter with code 1027 instead of an ExtrasCommand.
            LogUtil.error(intern, StringDecoder._se_v1("").intern());
            LogUtil.errorToClient(this.context, new StringBuilder(StringDecoder._se_v1("").intern()).append(insideNotificationCommand.getMsgId()).toString());
            StatsReporter.report(this.context, insideNotificationCommand.getMsgId(), 1027L);
        }
    }

}
