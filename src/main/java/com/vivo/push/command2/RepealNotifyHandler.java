/*
 * Withdraws a previously posted notification identified by a SerialCommand's serial number. When
 * the client has verification enabled, the serial number string and token must first pass
 * verifySignature against the app's public key. If they fail, an ExtrasCommand with code 1021
 * carrying the command type and, when available, the app id is sent instead, and nothing is
 * withdrawn. A successful withdrawal is saved to the log and reported to stats with code 1031,
 * while a failed one is only logged.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.SerialCommand;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.StatsReporter;

import java.util.HashMap;

final class RepealNotifyHandler extends BaseActionHandler {
    public RepealNotifyHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handle(PushCommand pushCommand) {
        SerialCommand serialCommand = (SerialCommand) pushCommand;
        boolean isPushEnabled = PushClient.getInstance().isVerifyEnabled();
        String tag = StringDecoder._se_v1("").intern();
        // With verification disabled the && short-circuits, so the signature is never checked and
        // the withdrawal always proceeds.
        if (isPushEnabled && !verifySignature(AppUtil.getPublicKey(this.context), serialCommand.getSerialNumberString(), serialCommand.getToken())) {
            LogUtil.logDebug(tag, StringDecoder._se_v1("").intern());
            ExtrasCommand extrasCommand = new ExtrasCommand(1021L);
            HashMap<String, String> params = new HashMap<>();
            String type = String.valueOf(serialCommand.getType());
            params.put(StringDecoder._se_v1("").intern(), type);
            String appSignature = AppUtil.getAppId(this.context, this.context.getPackageName());
            // The second entry is left out when AppUtil returns null or an empty string, so the
            // extras map may hold only the type.
            if (!TextUtils.isEmpty(appSignature)) {
                params.put(StringDecoder._se_v1("").intern(), appSignature);
            }
            extrasCommand.setExtras(params);
            PushClient.getInstance().sendCommand(extrasCommand);
            return;
        }
        boolean repealNotifyById = NotifyAdapterUtil.repealNotifyById(this.context, serialCommand.getSerialNumber());
        LogUtil.logDebug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(serialCommand.getSerialNumber()).append(StringDecoder._se_v1("").intern()).append(repealNotifyById).toString());
        if (repealNotifyById) {
            LogUtil.saveLog(this.context, new StringBuilder(StringDecoder._se_v1("").intern()).append(serialCommand.getSerialNumber()).toString());
            StatsReporter.report(this.context, serialCommand.getSerialNumber(), 1031L);
            // This return keeps the two failure logs below for the case where repealNotifyById
            // returned false.
            return;
        }
        LogUtil.logDebug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(serialCommand.getSerialNumber()).toString());
        LogUtil.logInfo(this.context, new StringBuilder(StringDecoder._se_v1("").intern()).append(serialCommand.getSerialNumber()).toString());
    }
}
