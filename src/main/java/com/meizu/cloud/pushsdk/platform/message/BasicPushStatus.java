package com.meizu.cloud.pushsdk.platform.message;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Result of a platform request: a code and a message, read from the server's JSON reply
 * ({"code": ..., "message": ..., "value": {...}}).
 */
public abstract class BasicPushStatus implements Serializable {

    public static final String SUCCESS_CODE = "200";

    private String code;
    private String message;

    public BasicPushStatus() {
    }

    public BasicPushStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString("code", null);
            message = object.optString("message", null);
            JSONObject value = object.optJSONObject("value");
            if (value != null) {
                parseValue(value);
            }
        } catch (Exception e) {
            DebugLogger.e("BasicPushStatus", "parse status error " + e.getMessage());
        }
    }

    // Reads the fields of the subclass from the reply's value object
    protected void parseValue(JSONObject value) {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
