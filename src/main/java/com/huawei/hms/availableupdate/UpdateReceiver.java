/*
 * Receives broadcasts and forwards the extras of three specific actions to the Handler given at
 * construction. The Handler gets them as messages with what 101, 102 or 103 and the Bundle in obj.
 * Intents with any other action, or with no extras, are ignored.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.intent.IntentWrapper;

public class UpdateReceiver extends BroadcastReceiver {
    public Handler handler;

    public UpdateReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system may deliver a null intent, so it is dropped before the wrapper is built.
        if (null == intent) {
            return;
        }
        // Action and extras are read through the wrapper rather than directly from the raw intent.
        IntentWrapper safeIntent = IntentWrapper.of(intent);
        final String action = safeIntent.getAction();
        if (StringDecoder.decodeString("").intern().equals(action)) {
            final Bundle data = safeIntent.getExtras();
            if (null == data) {
                return;
            }
            // Each message is created fresh and owned by the Handler after sending. A null handler
            // here would throw NullPointerException.
            Message msg = new Message();
            msg.what = 101;
            msg.obj = data;
            handler.sendMessage(msg);
        } else if (StringDecoder.decodeString("").intern().equals(action)) {
            final Bundle data = safeIntent.getExtras();
            if (null == data) {
                return;
            }
            Message msg = new Message();
            // 102 marks the second action, so the Handler can tell it apart from 101 and 103.
            msg.what = 102;
            msg.obj = data;
            handler.sendMessage(msg);
        } else if (StringDecoder.decodeString("").intern().equals(action)) {
            final Bundle data = safeIntent.getExtras();
            if (null == data) {
                return;
            }
            Message msg = new Message();
            msg.what = 103;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }
}
