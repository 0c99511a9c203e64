/*
 * Holds a task id, title, content, click type and string parameters, and is Serializable so it can
 * travel as a whole.
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A notification message in the older serialized form.
 */
public class MPushMessage implements Serializable {

    private String taskId;
    private String title;
    private String content;
    /**
     * Stays 0 until setClickType is called.
     */
    private int clickType;
    /**
     * Starts empty and has no setter; getParams returns this same map, so callers add parameters
     * to it directly.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
