package com.meizu.cloud.pushsdk.data.params;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Groups of request values, each group under its key; the body is their JSON text.
 */
public class RequestParams {

    private final JSONObject json = new JSONObject();

    public void addParams(String key, Map<String, ?> values) {
        try {
            json.put(key, new JSONObject(values));
        } catch (JSONException ignore) {
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
