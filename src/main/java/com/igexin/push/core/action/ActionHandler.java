package com.igexin.push.core.action;

import com.igexin.push.core.PushConfig;

/** The action state of pushed tasks that the expiry clean-up drops. */
public final class ActionHandler {
    private ActionHandler() {
    }

    /** Tasks whose actions are still to run ({@link PushConfig#tasks}). */
    public static void clearPending() {
        PushConfig.tasks.clear();
    }

    /** Nothing in this build queues actions: each runs when it is named (PushMessageDispatcher.verifyParams). */
    public static void clearQueued() {
    }

    /** Notification ids of shown messages ({@link PushConfig#notificationIds}), kept for a later cancel. */
    public static void clearFinished() {
        PushConfig.notificationIds.clear();
    }
}
