/*
 * Handles an incoming push command and then forwards it, or a replacement, through CommandSender
 * using the regId of the package's push registration. It returns early when the context or the
 * command is null. Commands 2002–2005 are checked against the registration and validated, and a
 * failure is reported by alias. Commands 2009 and 2011 set debug logging from the client config,
 * and 2009 in debug mode also resets the client and clears two preference stores. Any command that
 * reaches the end needs a registration, and a disabled one reports 1004 and swaps the command for
 * a NoopCommand.
 */
package com.vivo.push.command2;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseCommandHandler;
import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.AppCommand;
import com.vivo.push.a.CommandSender;
import com.vivo.push.command.NoopCommand;
import com.vivo.push.command.ResultCommand;
import com.vivo.push.model.PushRegistration;
import com.vivo.push.util.CommandValidator;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PreferenceStore;

public final class ReceiveCommandHandler extends BaseCommandHandler {
    public ReceiveCommandHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handle(PushCommand pushCommand) {
        Context context = this.context;
        // messagePrefix and tag are decoded once here and reused by every log call below.
        String messagePrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (context == null) {
            LogUtil.logDebug(tag, new StringBuilder(messagePrefix).append(pushCommand).append(StringDecoder._se_v1("").intern()).toString());
            return;
        }
        if (pushCommand == null) {
            LogUtil.logDebug(tag, StringDecoder._se_v1("").intern());
            return;
        }
        // The registration may be null; it is read before the type checks because both the
        // 2002–2005 branch and the final send depend on it.
        PushRegistration registration = PackageUtil.getPushRegistration(context);
        int commandType = pushCommand.getCommand();
        // Codes 2009 and 2011 are handled outside the switch; every other code goes to the switch,
        // where only 2002–2005 get extra checks.
        if (commandType != 2009) {
            if (commandType != 2011) {
                switch (commandType) {
                    case 2002:
                    case 2003:
                    case 2004:
                    case 2005:
                        if (registration != null && !registration.isDisabled()) {
                            AppCommand appCommand = (AppCommand) pushCommand;
                            int result = CommandValidator.validate(appCommand);
                            // A nonzero validation result is reported against the command's alias
                            // and ends handling, so the command is not sent.
                            if (result != 0) {
                                PushClient.getInstance().reportResult(appCommand.getAlias(), result);
                                return;
                            }
                            break;
                        }
                        // A missing or disabled registration reports 1005 but does not return.
                        // Control continues past the switch, where a null registration logs and
                        // returns, and a disabled one also reports 1004 and sends a NoopCommand.
                        PushClient.getInstance().reportResult(((AppCommand) pushCommand).getAlias(), 1005);
                        break;
                    default:
                        break;
                }
            } else {
                // For 2011 the debug flag comes from the result code carried by the ResultCommand.
                LogUtil.setDebug(ClientConfigManagerImpl.getInstance(this.context)
                        .isDebug(((ResultCommand) pushCommand).getResultCode()));
            }
        } else {
            LogUtil.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug());
            // The reset and the store clearing run only when debug ended up enabled; clearPush
            // then runs only if the client reports it is not initialized after resetState.
            if (LogUtil.isDebug()) {
                PushClient.getInstance().resetState();
                PreferenceStore firstStore = new PreferenceStore();
                firstStore.open(this.context, StringDecoder._se_v1("").intern());
                firstStore.clear();
                PreferenceStore secondStore = new PreferenceStore();
                secondStore.open(this.context, StringDecoder._se_v1("").intern());
                secondStore.clear();
                if (!PushClient.getInstance().isInitialized()) {
                    ClientConfigManagerImpl.getInstance(this.context).clearPush();
                }
            }
        }
        if (registration == null) {
            LogUtil.logDebug(tag, new StringBuilder(messagePrefix).append(pushCommand).append(StringDecoder._se_v1("").intern()).toString());
            return;
        }
        String regId = registration.getRegId();
        if (registration.isDisabled()) {
            try {
                // The cast sits inside the try, so a command that is not an AppCommand only prints
                // a stack trace and still falls through to the replacement below.
                PushClient.getInstance().reportResult(((AppCommand) pushCommand).getAlias(), 1004);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dispatch a replacement command instead of the original one
            pushCommand = new NoopCommand();
            LogUtil.logDebug(tag, new StringBuilder(messagePrefix).append(pushCommand).append(StringDecoder._se_v1("").intern()).toString());
        }
        // regId was taken from the registration before any replacement, so a NoopCommand is sent
        // with the same id the original would have used.
        CommandSender.send(this.context, regId, pushCommand);
    }
}
