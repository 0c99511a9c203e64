/*
 * Carries one action feedback's outcome: task id, action id, result text, timestamp and action
 * code, all final. It is serializable as a whole because every field is a String or a primitive.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

/** Result of an action feedback, handed to the app's message service. */
public class FeedbackCmdMessage implements Serializable {
    public final String taskId;
    public final String actionId;
    public final String result;
    public final long timestamp;
    public final int action;

    public FeedbackCmdMessage(String taskId, String actionId, String result, long timestamp, int action) {
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.timestamp = timestamp;
        this.action = action;
    }
}
