package com.igexin.push.extension.mod;

/**
 * Base type of the action beans of a push message (core.bean's ActionSettingsBean, ActionTextBean): the action's
 * type, its id, and the id of the action to run after it.
 */
public class BaseActionBean {
    private String type;
    private String actionId;
    private String doActionId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getDoActionId() {
        return doActionId;
    }

    public void setDoActionId(String doActionId) {
        this.doActionId = doActionId;
    }
}
