package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.command.ExtrasCommand;

import java.util.HashMap;

/** Reports an event code and its values to the push service. */
public final class StatsReporter {
    private StatsReporter() {
    }

    public static void report(long code, HashMap<String, String> params) {
        ExtrasCommand command = new ExtrasCommand(code);
        command.setExtras(params);
        PushClient.getInstance().sendCommand(command);
    }

    /** Reports the code for a message, with the message id and the app's push id. */
    public static void report(Context context, long msgId, long code) {
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder._se_v1("").intern(), String.valueOf(msgId));
        String appId = AppUtil.getAppId(context, context.getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            params.put(StringDecoder._se_v1("").intern(), appId);
        }
        report(code, params);
    }
}
