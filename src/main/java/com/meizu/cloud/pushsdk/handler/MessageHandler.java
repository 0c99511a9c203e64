package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/**
 * A handler for one kind of push intent.
 */
public interface MessageHandler {

    boolean handleIntent(Intent intent);

    boolean canHandle(Intent intent);

    int getProcessorType();
}
