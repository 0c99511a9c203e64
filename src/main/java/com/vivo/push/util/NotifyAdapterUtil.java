/*
 * Posts push notifications through NotificationManager and withdraws them. The notification id is
 * the message id cast to int. A shared in-memory set records each id once it has been posted, and
 * cancelNotify and repealNotifyById act only on ids in that set. showNotification sets up the
 * channel and content, attaches a launch intent for the app carrying the params, and records the
 * id only after notify succeeds.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.model.InsideNotificationItem;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Shows the push notifications (id = message id) and takes them back. */
public final class NotifyAdapterUtil {
    private static final String TAG = "NotifyAdapterUtil";
    /**
     * A concurrent set, so adds, removes and iteration from different threads need no extra
     * locking; its contents last only as long as the process.
     */
    private static final Set<Integer> SHOWN = ConcurrentHashMap.newKeySet();

    private NotifyAdapterUtil() {
    }

    /** Shows the notification with its icon and picture (either may be null); false when it could not. */
    public static boolean showNotification(Context context, InsideNotificationItem item, long msgId, List<Bitmap> bitmaps) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // The channel id comes from StringDecoder. On Android O and later the channel is created
        // once, named after the package, at default importance, and reused after that.
        String channelId = StringDecoder._se_v1("").intern();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, context.getPackageName(), NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // Falls back to a system chat icon when the app declares none, because a notification
        // needs a small icon.
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(item.getTitle()).setContentText(item.getContent()).setAutoCancel(true);
        // Slot 0 is the icon and slot 1 the big picture, matching ImageLoadTask's order; a null or
        // short list simply leaves them out.
        Bitmap icon = bitmaps != null && bitmaps.size() > 0 ? bitmaps.get(0) : null;
        Bitmap picture = bitmaps != null && bitmaps.size() > 1 ? bitmaps.get(1) : null;
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Each param becomes a string extra on the launch intent, so the opened activity can
            // read it by key.
            for (Map.Entry<String, String> param : item.getParams().entrySet()) {
                launch.putExtra(param.getKey(), param.getValue());
            }
            // The request code is the int message id, so different messages get separate pending
            // intents, and FLAG_UPDATE_CURRENT makes a repeat of the same id refresh its extras.
            builder.setContentIntent(PendingIntent.getActivity(context, (int) msgId, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        try {
            // The id is the low 32 bits of msgId: 4294967297 gives 1, so it replaces whatever
            // notification already has id 1.
            manager.notify((int) msgId, builder.build());
            // Recorded only after notify returns, so a failed post is never in the set and is
            // never cancelled or repealed later.
            SHOWN.add((int) msgId);
            return true;
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "notify " + msgId, e);
            return false;
        }
    }

    /** Takes back every notification the SDK showed. */
    public static void cancelNotify(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This concurrent set allows removing while iterating; each recorded id is cancelled and
        // then forgotten.
        for (Integer id : SHOWN) {
            manager.cancel(id);
            SHOWN.remove(id);
        }
    }

    /** Takes back the notification of that message; false when it is not showing. */
    public static boolean repealNotifyById(Context context, long msgId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // remove both checks for the id and forgets it in one step, so two calls for the same
        // message cancel it once and the second returns false.
        if (manager == null || !SHOWN.remove((int) msgId)) {
            return false;
        }
        manager.cancel((int) msgId);
        return true;
    }
}
