/*
 * Runs on the main thread to decide whether an inside notification is shown. First the app's
 * callback may take the message itself, then the handler's notify-state check may veto it; either
 * outcome is logged and reported with the message id and app id, and the method stops there.
 * Otherwise it starts an ImageLoadTask for the icon and one picture URL, with a
 * NotificationImageCallback receiving the result. The picture is dropped on mobile data unless the
 * item allows big pictures there.
 */
package com.vivo.push.command2;

import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.command.InsideNotificationCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.ImageLoadTask;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.MessageUtil;
import com.vivo.push.util.NetworkUtil;
import com.vivo.push.util.StatsReporter;

import java.util.HashMap;
import java.util.List;

final class NotificationTask implements Runnable {
    /**
     * Supplies the message id for every report made by this task and its callback.
     */
    public final InsideNotificationCommand message;
    public final InsideNotificationItem item;
    /**
     * Source of the context, the app callback and the notify-state check.
     */
    public final NotificationHandler owner;

    public NotificationTask(NotificationHandler owner, InsideNotificationItem item, InsideNotificationCommand message) {
        this.owner = owner;
        this.item = item;
        this.message = message;
    }

    @Override
    public final void run() {
        // A true return means the app handled the message itself; code 2120 is reported and no
        // image load or notification follows.
        boolean onNotificationMessageArrived = this.owner.callback.onNotificationMessageArrived(this.owner.context, MessageUtil.toUpsMessage(this.item));
        String intern = StringDecoder._se_v1("").intern();
        String intern2 = StringDecoder._se_v1("").intern();
        String intern3 = StringDecoder._se_v1("").intern();
        String intern4 = StringDecoder._se_v1("").intern();
        if (onNotificationMessageArrived) {
            LogUtil.info(intern4, new StringBuilder(intern3).append(this.owner.context.getPackageName()).append(StringDecoder._se_v1("").intern()).toString());
            LogUtil.infoToClient(this.owner.context, StringDecoder._se_v1("").intern());
            HashMap hashMap = new HashMap();
            hashMap.put(intern2, String.valueOf(this.message.getMsgId()));
            String appId = AppUtil.getAppId(this.owner.context, this.owner.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(intern, appId);
            }
            StatsReporter.report(2120L, hashMap);
            return;
        }
        // Any positive state vetoes the notification and is itself used as the report code; zero
        // or a negative value lets processing continue.
        int checkNotifyState = this.owner.checkNotifyState();
        if (checkNotifyState > 0) {
            LogUtil.info(intern4, new StringBuilder(intern3).append(this.owner.context.getPackageName()).append(StringDecoder._se_v1("").intern()).append(checkNotifyState).toString());
            LogUtil.infoToClient(this.owner.context, StringDecoder._se_v1("").intern().concat(String.valueOf(checkNotifyState)));
            HashMap hashMap2 = new HashMap();
            hashMap2.put(intern2, String.valueOf(this.message.getMsgId()));
            String appId2 = AppUtil.getAppId(this.owner.context, this.owner.context.getPackageName());
            if (!TextUtils.isEmpty(appId2)) {
                hashMap2.put(intern, appId2);
            }
            StatsReporter.report(checkNotifyState, hashMap2);
            return;
        }
        // The loader gets the callback's isAllowNet answer and the message id now, but is only
        // executed at the end, after the picture URL is settled.
        AsyncTask<String, Void, List<Bitmap>> task = new ImageLoadTask(this.owner.context, this.item, this.message.getMsgId(), this.owner.callback.isAllowNet(this.owner.context), new NotificationImageCallback(this));
        boolean isShowBigPicOnMobileNet = this.item.isShowBigPicOnMobileNet();
        String purePicUrl = this.item.getPurePicUrl();
        // The pure picture URL takes priority; the cover URL is used only when it is empty.
        if (TextUtils.isEmpty(purePicUrl)) {
            purePicUrl = this.item.getCoverUrl();
        }
        if (!TextUtils.isEmpty(purePicUrl)) {
            LogUtil.verbose(intern4, StringDecoder._se_v1("").intern().concat(String.valueOf(isShowBigPicOnMobileNet)));
            if (!isShowBigPicOnMobileNet) {
                LogUtil.debugToClient(this.owner.context, StringDecoder._se_v1("").intern());
                // 0 = not connected, 1 = mobile, 2 = wifi, 3 = other
                int i = 0;
                NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo(this.owner.context);
                // getType() 1 is ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE; a missing or
                // unconnected network leaves i at 0.
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    int type = networkInfo.getType();
                    if (type == 1) {
                        i = 2;
                    } else if (type == 0) {
                        i = 1;
                    } else {
                        i = 3;
                    }
                }
                // Only mobile data clears both picture URLs on the item and passes a null picture;
                // wifi, other networks or no connection keep it.
                if (i == 1) {
                    purePicUrl = null;
                    this.item.clearCoverUrl();
                    this.item.clearPurePicUrl();
                }
            } else {
                LogUtil.debugToClient(this.owner.context, StringDecoder._se_v1("").intern());
            }
        }
        // The icon URL is the first argument and the picture URL the second, which may be null
        // here.
        task.execute(this.item.getIconUrl(), purePicUrl);
    }
}
