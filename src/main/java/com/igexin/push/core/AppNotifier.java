package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.check.DeviceInfoHelper;
import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.sdk.GTIntentService;

/** The push core's hand-over to the app (its receivers and its message service) and its withdrawn tasks. */
public final class AppNotifier {
    private static final AppNotifier INSTANCE = new AppNotifier();

    private AppNotifier() {
    }

    public static AppNotifier getInstance() {
        return INSTANCE;
    }

    /** The broadcast to the app's own receivers. */
    public static Intent createIntent() {
        Intent intent = new Intent(StringDecoder.decodeString("").intern());
        intent.setPackage(PushConfig.appContext.getPackageName());
        return intent;
    }

    /** Hands a bundle to the app's message service, its subclass of {@link GTIntentService}, when it declares one. */
    public void dispatchBundle(Bundle bundle) {
        Context context = PushConfig.appContext;
        Class<?> service = DeviceInfoHelper.findLaunchService(context, GTIntentService.class).second;
        if (service != null) {
            context.startService(new Intent(context, service).putExtras(bundle));
        }
    }

    /** Hands the two fields of a message the server forwards on to the app's receivers. */
    public void forward(String first, String second) {
        broadcast(first, second);
    }

    /**
     * Tells the app's receivers the answer to one of its commands: its request id and the answer's code or text (the
     * data and content commands' answers when there is no client id or the day's limit is reached).
     */
    public void answerCommand(String requestId, String answer) {
        broadcast(requestId, answer);
    }

    /** Hands the values on to the app's receivers, each under its hidden key. */
    public void broadcast(String... values) {
        Intent intent = createIntent();
        for (String value : values) {
            intent.putExtra(StringDecoder.decodeString("").intern(), value);
        }
        PushConfig.appContext.sendBroadcast(intent);
    }

    /** Withdraws a pushed task: its actions still to run no longer run. */
    public void revoke(String taskId, String messageId) {
        PushConfig.tasks.remove(PushMessageDispatcher.getInstance().concatWithDelimiter(taskId, messageId));
    }

    /** The service started while logged in: the app's receivers are told that push is online. */
    public void online() {
        Intent intent = createIntent();
        intent.putExtra(StringDecoder.decodeString("").intern(), true);
        PushConfig.appContext.sendBroadcast(intent);
    }

    /** The connection was lost after login: the app's receivers are told that push is offline. */
    public void stop() {
        Intent intent = createIntent();
        intent.putExtra(StringDecoder.decodeString("").intern(), false);
        PushConfig.appContext.sendBroadcast(intent);
    }
}
