/*
 * A builder holds only the URL; Request.execute opens a connection with 30-second timeouts, reads
 * the whole body and wraps it as text, or wraps null when anything fails.
 */
package com.meizu.cloud.pushsdk.net;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.net.common.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET requests. execute() always returns a response; a failed request has no result.
 */
public class HttpRequests {

    public static Builder newRequest(String url) {
        return new Builder(url);
    }

    public static class Builder {
        private final String url;

        Builder(String url) {
            this.url = url;
        }

        public Request build() {
            return new Request(url);
        }
    }

    public static class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public HttpResponse execute() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                // getInputStream throws for an HTTP error status such as 404, which lands in the
                // catch and gives a response with a null result.
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                // The bytes are collected first and decoded as UTF-8 once, so a multi-byte
                // character split across two 4096-byte reads still decodes correctly.
                return new HttpResponse(out.toString("UTF-8"));
            } catch (Exception e) {
                DebugLogger.e("HttpRequests", "request " + url + " failed: " + e);
                return new HttpResponse(null);
            } finally {
                if (connection != null) {
                    // disconnect runs on success and failure alike and releases the connection
                    // after the stream is read.
                    connection.disconnect();
                }
            }
        }
    }
}
