package com.igexin.push.core.action;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.a.PushMessageDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The action state of pushed tasks: the tasks still to run, the actions waiting, the shown messages' ids. */
public final class ActionHandler {
    /**
     * Actions waiting to run (task id, message id, action id), run when the network or the screen comes back
     * (PushMessageDispatcher); nothing in this build queues one (an action's prepare step gives success or stop).
     */
    private static final List<String[]> queued = new CopyOnWriteArrayList<>();

    private ActionHandler() {
    }

    /** Tasks whose actions are still to run ({@link PushConfig#tasks}). */
    public static void clearPending() {
        PushConfig.tasks.clear();
    }

    public static void clearQueued() {
        queued.clear();
    }

    public static boolean hasQueued() {
        return !queued.isEmpty();
    }

    /** Runs the waiting actions, each once (PushMessageDispatcher.verifyParams). */
    public static void runQueued() {
        for (String[] action : queued) {
            queued.remove(action);
            PushMessageDispatcher.verifyParams(action[0], action[1], action[2]);
        }
    }

    /** Notification ids of shown messages ({@link PushConfig#notificationIds}), kept for a later cancel. */
    public static void clearFinished() {
        PushConfig.notificationIds.clear();
    }
}
