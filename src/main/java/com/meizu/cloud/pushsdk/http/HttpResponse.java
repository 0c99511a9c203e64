/*
 * Holds an HTTP status code and body in final fields set by the constructor; toString puts both
 * into a JSON object and prepends a decoded prefix.
 */
package com.meizu.cloud.pushsdk.http;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    private final int statusCode;
    private final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), statusCode);
            jsonObject.put(StringDecoder._se_v1("").intern(), body);
        } catch (JSONException e) {
            // A failed put is only printed, so the returned text may lack a field.
            e.printStackTrace();
        }
        return StringDecoder._se_v1("").intern() + jsonObject.toString();
    }
}
