package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The SDK's receiver that the app declares; it wakes the push service on the broadcasts it is declared for. */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, PushService.class));
        } catch (Exception e) {
        }
    }
}
