/*
 * Builds and posts one notification per message: show sets icon, title, content and alert
 * defaults, picks the tag and id, adds a click that hands the serialized message to
 * NotificationService, then calls applyStyle before posting. Subclasses override only applyStyle,
 * so the id, alerts and click stay shared.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV3Serializer;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationIdentity;

/**
 * Posts a message as an Android notification: its title and content, the alert settings it
 * carries, and a click that hands the message to NotificationService. Subclasses add a style.
 */
public abstract class BaseNotification implements NotificationCallback {

    private static final String CHANNEL_ID = "push";

    protected final Context context;
    protected final PushNotificationBuilder pushNotificationBuilder;

    public BaseNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        this.context = context;
        this.pushNotificationBuilder = pushNotificationBuilder;
    }

    /**
     * Runs just before build, after every common field is set; the default adds no style.
     */
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
    }

    @Override
    public void show(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a builder needs a channel, so the channel is registered first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // An app without an icon reports 0, so the system chat icon stands in.
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true);
        AdvanceSetting.NotifyType notifyType = message.getAdvanceSetting().getNotifyType();
        // Each enabled alert adds its flag; AdvanceSetting starts all three on, giving sound,
        // lights and vibration.
        builder.setDefaults((notifyType.isSound() ? Notification.DEFAULT_SOUND : 0)
                | (notifyType.isLights() ? Notification.DEFAULT_LIGHTS : 0)
                | (notifyType.isVibrate() ? Notification.DEFAULT_VIBRATE : 0));
        // Id order: the message's notifyId (0 if only notifyKey is given), else the task id's
        // hash, else the clock's low 32 bits; posting again with the same tag and id replaces the
        // earlier notification.
        NotificationIdentity identity = NotificationIdentity.fromMessage(message);
        String tag = identity == null ? null : identity.getNotifyKey();
        int id = identity != null ? identity.getNotifyId()
                : message.getTaskId() != null ? message.getTaskId().hashCode() : (int) System.currentTimeMillis();
        Intent click = new Intent(context, NotificationService.class);
        click.setAction(StringDecoder._se_v1("").intern());
        click.putExtra(StringDecoder._se_v1("").intern(), MessageV3Serializer.serialize(message));
        click.setPackage(pushNotificationBuilder.getClickPackageName());
        // The id doubles as request code, so different ids keep separate intents and
        // FLAG_UPDATE_CURRENT gives a repeated id the new message.
        builder.setContentIntent(PendingIntent.getService(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        applyStyle(builder, message);
        manager.notify(tag, id, builder.build());
        DebugLogger.i("BaseNotification", "posted notification " + id + " for task " + message.getTaskId());
    }

    @Override
    public void onNotificationShow(MessageV3 message) {
        show(message);
    }
}
