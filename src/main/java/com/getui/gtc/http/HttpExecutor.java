/*
 * Builds a JSON body from the request's module fields and the app's package name, POSTs it with
 * the request timeout, and parses the answer body into a map of strings. A 2xx answer goes to the
 * callback as result and is returned. Any other status goes as status, and null is returned. A
 * body that is not a JSON object goes to onError with the status code. Other exceptions go to
 * onException, and every path disconnects.
 */
package com.getui.gtc.http;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts a module request as JSON and reads the JSON object answered into a flat map.
 */
public final class HttpExecutor {
    private HttpExecutor() {
    }

    /** @return the fields of an accepted answer, or null */
    public static Map<String, String> execute(Context context, RequestBuilder request) {
        HttpCallback callback = request.callback;
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("moduleName", request.moduleName);
            body.put("cid", request.cid);
            body.put("version", request.version);
            body.put("appid", request.appId);
            body.put("pkg", context.getPackageName());
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(request.timeoutMillis);
            connection.setReadTimeout(request.timeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            // Non-2xx answers are read from the error stream. When that stream is null the body is
            // treated as empty, which then fails JSON parsing and ends in onError.
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            Map<String, String> fields;
            try {
                fields = toMap(new JSONObject(text));
            } catch (Exception e) {
                if (callback != null) {
                    // For example, a 502 with an HTML page gives "502 <html>...".
                    callback.onError(code + " " + text);
                }
                return null;
            }
            if (callback != null) {
                callback.onResponse(ok ? null : fields, ok ? fields : null);
            }
            return ok ? fields : null;
        } catch (Exception e) {
            if (callback != null) {
                callback.onException(e);
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers and nested objects into their text, so every value is a flat
            // string.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
