/*
 * Reports the outcome of loading a notification's images on behalf of the NotificationTask it is
 * built with, reading the message id and the handler's context through that task. Success is
 * reported with event type 6 only when the PushClient version is at least 1400 or exactly 1340;
 * any other version is only logged. Failure always reports code 2122 with the message id and, if
 * not empty, the app id.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.StatsReporter;

import java.util.HashMap;

final class NotificationImageCallback implements NotificationHandler.ImageCallback {

    public final NotificationTask task;

    public NotificationImageCallback(NotificationTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess() {
        long l = PushClient.getInstance().getVersion();
        // For example, version 1339 or 1350 only logs, while 1340 and 1400 both report.
        if (l >= 1400L || l == 1340L) {
            HashMap hashMap = new HashMap();
            String intern = StringDecoder._se_v1("").intern();
            String intern2 = StringDecoder._se_v1("").intern();
            // The same decoded value is stored under three different keys in this map.
            hashMap.put(intern, intern2);
            hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(this.task.message.getMsgId()));
            String appId = AppUtil.getAppId(this.task.owner.context, this.task.owner.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(StringDecoder._se_v1("").intern(), appId);
            }
            hashMap.put(StringDecoder._se_v1("").intern(), intern2);
            hashMap.put(StringDecoder._se_v1("").intern(), intern2);
            StatsReporter.report(6L, hashMap);
            return;
        }
        String message = StringDecoder._se_v1("").intern().concat(String.valueOf(l));
        LogUtil.info(StringDecoder._se_v1("").intern(), message);
    }

    @Override
    public final void onFailure() {
        // No version check here, unlike onSuccess, so failures are reported on every version.
        HashMap hashMap = new HashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(this.task.message.getMsgId()));
        String appId = AppUtil.getAppId(this.task.owner.context, this.task.owner.context.getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            hashMap.put(StringDecoder._se_v1("").intern(), appId);
        }
        StatsReporter.report(2122L, hashMap);
    }
}
