/*
 * A pushed task is held as its ids, a stop flag, the number of the current action and its list of
 * actions. getBaseAction searches that list by action id.
 */
package com.igexin.push.extension.mod;

import java.util.ArrayList;
import java.util.List;

/** A pushed message's task: its ids and the actions it runs. */
public class PushTaskBean {
    private String id;
    private String appid;
    private String taskId;
    private String messageId;
    private int currentActionid;
    /**
     * The list starts empty, so getBaseAction on a fresh bean returns null. setActionChains
     * replaces the list, and after a null list getBaseAction would throw.
     */
    private List<BaseActionBean> actionChains = new ArrayList<>();
    private boolean stop;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setCurrentActionid(int currentActionid) {
        this.currentActionid = currentActionid;
    }

    /** The action last run for this task. */
    public int getPerActionid() {
        // Returns the value given to setCurrentActionid.
        return currentActionid;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void setActionChains(List<BaseActionBean> actionChains) {
        this.actionChains = actionChains;
    }

    /** The task's action with this id, or null. */
    public BaseActionBean getBaseAction(String actionId) {
        for (BaseActionBean action : actionChains) {
            // A null id matches nothing. The search returns the first action whose id is equal, so
            // a later action with the same id is never found.
            if (actionId != null && actionId.equals(action.getActionId())) {
                return action;
            }
        }
        return null;
    }
}
