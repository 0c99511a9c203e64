/*
 * Acknowledges a TransmitCommand by sending its message id back as a StringCommand, then applies
 * the same gates as NotificationHandler apart from the notification-permission check. Push
 * disabled in the client config replies with ExtrasCommand code 1020, and a failed signature check
 * replies with 1021; both carry the message id and, if not empty, the app id. When both gates
 * pass, the UnvarnishedMessage goes to a MessageTask through TaskExecutor.execute rather than
 * executeOnMainThread. A missing message is only logged.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.StringCommand;
import com.vivo.push.command.TransmitCommand;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.LogUtil;

import java.util.HashMap;

final class PushMessageHandler extends BaseActionHandler {

    public PushMessageHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handle(PushCommand pushCommand) {
        TransmitCommand transmitCommand = (TransmitCommand) pushCommand;
        // The acknowledgement is sent unconditionally and before every check, unlike
        // NotificationHandler, where a notification block returns first.
        StringCommand stringCommand = new StringCommand(String.valueOf(transmitCommand.getMsgId()));
        PushClient.getInstance().sendCommand(stringCommand);
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        String intern = StringDecoder._se_v1("").intern();
        String intern2 = StringDecoder._se_v1("").intern();
        String intern3 = StringDecoder._se_v1("").intern();
        // This debug line appends the whole command through its toString.
        if (!isEnablePush) {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(pushCommand);
            sb.append("");
            LogUtil.debug(intern3, sb.toString());
            ExtrasCommand extrasCommand = new ExtrasCommand(1020L);
            HashMap hashMap = new HashMap();
            hashMap.put(intern2, String.valueOf(transmitCommand.getMsgId()));
            String appId = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(intern, appId);
            }
            extrasCommand.setExtras(hashMap);
            PushClient.getInstance().sendCommand(extrasCommand);
        } else if (PushClient.getInstance().isVerifyEnabled() && !verifySignature(AppUtil.getPublicKey(this.context), transmitCommand.getMessageJson(), transmitCommand.getToken())) {
            ExtrasCommand extrasCommand2 = new ExtrasCommand(1021L);
            HashMap hashMap2 = new HashMap();
            hashMap2.put(intern2, String.valueOf(transmitCommand.getMsgId()));
            String appId2 = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId2)) {
                hashMap2.put(intern, appId2);
            }
            extrasCommand2.setExtras(hashMap2);
            PushClient.getInstance().sendCommand(extrasCommand2);
        } else {
            UnvarnishedMessage message = transmitCommand.getMessage();
            if (message != null) {
                int targetType = message.getTargetType();
                String tragetContent = message.getTragetContent();
                StringBuilder sb2 = new StringBuilder(StringDecoder._se_v1("").intern());
                sb2.append(targetType);
                sb2.append(StringDecoder._se_v1("").intern());
                sb2.append(tragetContent);
                LogUtil.debug(intern3, sb2.toString());
                // MessageTask receives this handler, giving it the context, together with the
                // message.
                TaskExecutor.execute(new MessageTask(this, message));
                return;
            }
            // A null message is only logged; no ExtrasCommand or stats report follows, although
            // the acknowledgement has already been sent.
            LogUtil.error(intern3, "");
        }
    }
}
