/*
 * Gathers string values into one JSONObject and renders it as JSON text; a repeated key replaces
 * the earlier value, and a put that throws is silently dropped.
 */
package com.meizu.cloud.pushsdk.common.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key/value pairs written out as a JSON object.
 */
public class Payload {

    private final JSONObject json = new JSONObject();

    public void add(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException ignore) {
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
