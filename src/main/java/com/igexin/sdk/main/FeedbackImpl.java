package com.igexin.sdk.main;

import com.igexin.push.extension.mod.PushTaskBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Feedback on the actions of pushed tasks, for the server: the actions and the dispatcher's commands give it. It
 * waits in {@link #pending}; no line shows how it is sent (the expiry clean-up drops it).
 */
public final class FeedbackImpl {
    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    /** One feedback: the task's ids, the action id, its message and when it was given. */
    public static final class Feedback {
        public final String taskId;
        public final String messageId;
        public final String appId;
        public final String actionId;
        public final String message;
        public final long time;

        Feedback(PushTaskBean task, String actionId, String message) {
            taskId = task.getTaskId();
            messageId = task.getMessageId();
            appId = task.getAppid();
            this.actionId = actionId;
            this.message = message;
            time = System.currentTimeMillis();
        }
    }

    public final List<Feedback> pending = Collections.synchronizedList(new ArrayList<>());

    private FeedbackImpl() {
    }

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    /** Drops the feedback still waiting. */
    public void clearFeedbackMessage() {
        pending.clear();
    }

    /** Feedback of an action without a message (the dispatcher's link and action-feedback commands). */
    public void feedbackMessageAction(PushTaskBean task, String actionId) {
        feedbackMessageAction(task, actionId, null);
    }

    public void feedbackMessageAction(PushTaskBean task, String actionId, String message) {
        pending.add(new Feedback(task, actionId, message));
    }
}
