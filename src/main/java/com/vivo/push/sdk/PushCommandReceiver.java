package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushClient;
import com.vivo.push.command2.CommandDispatcher;

/** Receives the commands the push service sends the app and hands them to their handlers. */
public class PushCommandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushClient client = PushClient.getInstance();
        if (client.getContext() == null) {
            client.initialize(context);
        }
        CommandDispatcher.dispatch(intent.getExtras(), client.getCallback());
    }
}
