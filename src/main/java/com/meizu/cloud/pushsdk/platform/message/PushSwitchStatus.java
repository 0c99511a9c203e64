/*
 * Parses pushId and the two switch flags from the reply's value object, or is filled through
 * setters when built with no JSON.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/**
 * Notification and pass-through switch states of a push id.
 */
public class PushSwitchStatus extends BasicPushStatus {

    private String pushId;
    /**
     * These fields have no initializers, so values parseValue sets during the super constructor
     * are not overwritten afterwards.
     */
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus() {
    }

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        // Null when absent; with no value object parseValue never runs and the fields stay null
        // and false.
        pushId = value.optString("pushId", null);
        // A missing or non-boolean flag reads as false, so
        // {"pushId":"p1","switchNotificationMessage":true} gives notification on, pass-through
        // off.
        switchNotificationMessage = value.optBoolean("switchNotificationMessage");
        switchThroughMessage = value.optBoolean("switchThroughMessage");
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public void setSwitchNotificationMessage(boolean switchNotificationMessage) {
        this.switchNotificationMessage = switchNotificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }

    public void setSwitchThroughMessage(boolean switchThroughMessage) {
        this.switchThroughMessage = switchThroughMessage;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", notification=" + switchNotificationMessage
                + ", through=" + switchThroughMessage + "}";
    }
}
