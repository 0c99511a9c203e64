/*
 * Three factories tag a Builder with GET, POST or UPLOAD, and Request.execute sends the builder's
 * ordered parameters and files in one blocking call. GET puts the encoded parameters in the query
 * string, POST sends them as a form body, and UPLOAD sends them with the files as multipart. Each
 * outcome becomes a Response: the body on a 2xx status, otherwise a RequestError with the status,
 * or -1 when an exception occurred.
 */
package com.meizu.cloud.pushsdk.network;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.error.RequestError;
import com.meizu.cloud.pushsdk.network.http.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Synchronous HTTP client of the platform requests: GET with query parameters,
 * POST as a form, and multipart upload of a file.
 */
public class NetworkClient {

    private static final String TAG = "NetworkClient";
    /**
     * Marks every part and, with a trailing "--", the end of the multipart body; the Content-Type
     * header names the same value.
     */
    private static final String BOUNDARY = "----PushUploadBoundary";

    // Keeps the server's cookies between requests
    public static synchronized void initialize() {
        // Leaves any handler already installed in place, so the call can be repeated, and the lock
        // keeps two concurrent first calls from both installing one.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    public static Builder get(String url) {
        return new Builder("GET", url);
    }

    public static Builder post(String url) {
        return new Builder("POST", url);
    }

    public static Builder upload(String url) {
        // "UPLOAD" is only an internal tag: execute sends it as a POST with a multipart body.
        return new Builder("UPLOAD", url);
    }

    public static class Builder {
        private final String method;
        private final String url;
        /**
         * Insertion order is the order in which fields are sent; adding a key again replaces its
         * value but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private final Map<String, File> files = new LinkedHashMap<String, File>();

        Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addParams(Map<?, ?> values) {
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                // String.valueOf turns null keys or values into the text "null" instead of
                // failing.
                params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            return this;
        }

        public Builder addFile(String key, File file) {
            // The file is only referenced here and is opened during execute, so a missing file
            // makes the request fail at that point.
            files.put(key, file);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    public static class Request {
        private final Builder builder;

        Request(Builder builder) {
            this.builder = builder;
        }

        /**
         * Form-encodes each pair as UTF-8 and joins the pairs with '&', so {a=1, b="x y"} gives
         * "a=1&b=x+y"; an empty map gives "".
         */
        private static String encode(Map<String, String> params) throws Exception {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return sb.toString();
        }

        private static String read(InputStream in) throws Exception {
            // getErrorStream can return null, for example when the reply has no body, and the
            // error body is then null.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }

        /**
         * Writes all parameters as text parts before the files; each file part streams the file in
         * 4096-byte chunks.
         */
        private void writeMultipart(OutputStream out) throws Exception {
            StringBuilder head = new StringBuilder();
            for (Map.Entry<String, String> entry : builder.params.entrySet()) {
                head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(entry.getKey()).append("\"\r\n\r\n").append(entry.getValue()).append("\r\n");
            }
            out.write(head.toString().getBytes("UTF-8"));
            for (Map.Entry<String, File> entry : builder.files.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(entry.getValue());
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                // Ends the file data so that the next boundary starts on its own line.
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        }

        public Response<String> execute() {
            HttpURLConnection connection = null;
            try {
                // Computed for every method, but UPLOAD does not use it, because its parameters go
                // into the multipart parts.
                String query = encode(builder.params);
                boolean isGet = "GET".equals(builder.method);
                // Adds '&' when the URL already has a query, so "/p?x=1" with "a=1" gives
                // "/p?x=1&a=1"; with no parameters the URL is kept as it is.
                String url = isGet && query.length() > 0
                        ? builder.url + (builder.url.contains("?") ? "&" : "?") + query : builder.url;
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                if (!isGet) {
                    connection.setRequestMethod("POST");
                    // Must come before getOutputStream, just as the Content-Type header must be
                    // set before the output stream opens the connection.
                    connection.setDoOutput(true);
                    OutputStream out;
                    if ("UPLOAD".equals(builder.method)) {
                        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                        out = connection.getOutputStream();
                        writeMultipart(out);
                    } else {
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        out = connection.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                    }
                    // Closing the stream finishes the body before getResponseCode reads the reply.
                    out.close();
                }
                int code = connection.getResponseCode();
                // A 2xx code gives the body and no error; any other code, such as 404, gives no
                // body and passes on the code, the reason phrase and the error body.
                if (code >= 200 && code < 300) {
                    return new Response<String>(read(connection.getInputStream()), null);
                }
                return new Response<String>(null, new RequestError(code, connection.getResponseMessage(),
                        read(connection.getErrorStream())));
            } catch (Exception e) {
                DebugLogger.e(TAG, builder.method + " " + builder.url + " failed: " + e);
                return new Response<String>(null, new RequestError(-1, String.valueOf(e), null));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
