package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a url out of a GRS answer of the form {service: {key: url}}.
 */
public final class ServiceUrlParser {
    private ServiceUrlParser() {
    }

    /**
     * @return the url, "" when the json is missing, invalid or lacks it
     */
    public static String getUrl(String json, String serviceName, String key) {
        if (TextUtils.isEmpty(json) || serviceName == null || key == null) {
            return "";
        }
        try {
            JSONObject service = new JSONObject(json).optJSONObject(serviceName);
            return service == null ? "" : service.optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
