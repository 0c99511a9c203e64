/*
 * Converts a MessageV3 into the smaller form handed to the app, copying the title, content, task
 * id and timestamp and turning the params map into JSON text.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONObject;

/**
 * The message as the app sees it: title, content, ids and its own key/value content as JSON text.
 */
public class MzPushMessage {

    private String title;
    private String content;
    private String taskId;
    private String pushTimestamp;
    /**
     * Stays "{}" when there is no source message or params map, so the app always gets parsable
     * JSON.
     */
    private String selfDefineContentString = "{}";

    public static MzPushMessage fromMessageV3(MessageV3 messageV3) {
        MzPushMessage message = new MzPushMessage();
        // With a null message, every field except the content string stays null.
        if (messageV3 != null) {
            message.title = messageV3.getTitle();
            message.content = messageV3.getContent();
            message.taskId = messageV3.getTaskId();
            message.pushTimestamp = messageV3.getPushTimestamp();
            if (messageV3.getParamsMap() != null) {
                // For params {"k":"v"} this yields the text {"k":"v"}, with the values quoted as
                // strings.
                message.selfDefineContentString = new JSONObject(messageV3.getParamsMap()).toString();
            }
        }
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
