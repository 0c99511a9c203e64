package com.igexin.push.core;

import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

/** The push core's reports on running tasks. */
public final class PushCoreManager {
    private static final PushCoreManager INSTANCE = new PushCoreManager();

    private PushCoreManager() {
    }

    public static PushCoreManager getInstance() {
        return INSTANCE;
    }

    /** Reports that the task's action runs for the app with this id, as an action feedback with no action id. */
    public void reportAction(String taskId, String messageId, String appId, String message) {
        PushTaskBean task = new PushTaskBean();
        task.setTaskId(taskId);
        task.setMessageId(messageId);
        task.setAppid(appId);
        FeedbackImpl.getInstance().feedbackMessageAction(task, null, message);
    }
}
