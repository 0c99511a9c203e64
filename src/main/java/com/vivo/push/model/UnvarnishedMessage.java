/*
 * Parses a pass-through message from JSON in its constructor and writes it back with unpackToJson.
 * The message id is not part of the JSON and is set separately with setMsgId. Unreadable JSON does
 * not throw; it leaves every field at its default and message null.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A message passed through to the app as it is (no notification), read from and written as JSON. */
public class UnvarnishedMessage {
    private long msgId;
    private int targetType;
    private String tragetContent;
    private String message;
    private final Map<String, String> params = new HashMap<>();

    public UnvarnishedMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing key gives a default: targetType 0, and null for targetContent and message,
            // because of the null second argument.
            this.targetType = object.optInt("targetType");
            this.tragetContent = object.optString("targetContent", null);
            this.message = object.optString("message", null);
            JSONObject params = object.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every param value is kept as text, so a number 5 becomes "5" and a nested
                    // object becomes its JSON text.
                    this.params.put(key, params.optString(key));
                }
            }
        } catch (JSONException e) {
            // Only parsing the string can throw here, and that happens before any field is set, so
            // callers can test getMessage for null.
            this.message = null;
        }
    }

    public String unpackToJson() {
        try {
            // msgId is not written, so it is lost on a round trip, and a null field drops its key
            // from the output.
            return new JSONObject().put("targetType", targetType).put("targetContent", tragetContent)
                    .put("message", message).put("params", new JSONObject(params)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return tragetContent;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
