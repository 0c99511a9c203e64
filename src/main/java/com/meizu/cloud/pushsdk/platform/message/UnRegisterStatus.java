/*
 * Reads the result flag from the reply's value object; it is false when the flag or the whole
 * value object is missing.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/**
 * Whether a push id was unregistered.
 */
public class UnRegisterStatus extends BasicPushStatus {

    private boolean unRegisterSuccess;

    public UnRegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        unRegisterSuccess = value.optBoolean("result");
    }

    public boolean isUnRegisterSuccess() {
        return unRegisterSuccess;
    }
}
