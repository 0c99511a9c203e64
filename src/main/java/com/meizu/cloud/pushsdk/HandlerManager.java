/*
 * Creates one process-wide HandlerManager, and with it one PendingIntentManager, on the first
 * getInstance call. Every later call returns that same object.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.pending.PendingIntentManager;

/**
 * Holds the one PendingIntentManager of the process.
 */
public class HandlerManager {

    private static HandlerManager instance;
    private final PendingIntentManager pendingIntentManager;

    private HandlerManager(Context context) {
        pendingIntentManager = new PendingIntentManager(context);
    }

    /**
     * Only the first caller's Context is used, and later ones are ignored; synchronization keeps
     * two threads from creating two instances.
     */
    public static synchronized HandlerManager getInstance(Context context) {
        if (instance == null) {
            instance = new HandlerManager(context);
        }
        return instance;
    }

    public PendingIntentManager getPendingIntentManager() {
        return pendingIntentManager;
    }
}
