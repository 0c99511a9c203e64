/*
 * Sends one request to a fixed decoded URL and wraps the reply in an HttpResponse. execute first
 * adds a header from SecureKeyStore: a value saved from an earlier response, or else the encoded
 * encrypted AES key. doRequest then encrypts the body, Base64-encodes it and writes it
 * gzip-compressed. It saves a response header back into SecureKeyStore, so later calls send that
 * value instead of the key. SecureKeyStore is initialized in the singleton constructor, so
 * getInstance must run before any request, and failures surface as a null result.
 */
package com.meizu.cloud.pushsdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTransport {
    private static final String logTag = "";
    /**
     * Created once, under LOCK; only the Context passed on the first getInstance call is used.
     */
    private static HttpTransport instance;
    private static final Object LOCK = new Object();

    /**
     * SecureKeyStore.init must happen here, since addCachedData and doRequest call
     * SecureKeyStore.getInstance(); a failure setting the property is printed and ignored.
     */
    private HttpTransport(Context context) {
        try {
            System.setProperty(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SecureKeyStore.init(context);
    }

    /**
     * The outer check avoids locking once built; the inner check under LOCK keeps two threads that
     * both saw null from creating two instances.
     */
    public static HttpTransport getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HttpTransport(context);
                }
            }
        }
        return instance;
    }

    // Adds the stored value, or else the encoded key, as a request header
    private Map<String, String> addCachedData(Map<String, String> headers) {
        // A null map is replaced with a new one, so the result is never null; a map the caller
        // passes is modified in place.
        if (headers == null) {
            headers = new HashMap<String, String>(2);
        }
        // A stored value takes precedence and returns early, so at most one of the two headers is
        // added, and the key is sent only while nothing is stored.
        byte[] bytes = SecureKeyStore.getInstance().getStoredValue();
        if (bytes != null && bytes.length > 0) {
            String stored_key = new String(bytes);
            DebugLogger.d(logTag, StringDecoder._se_v1("").intern() + stored_key);
            headers.put(StringDecoder._se_v1("").intern(), stored_key);
            return headers;
        }
        byte[] sec_bytes = SecureKeyStore.getInstance().getEncodedEncryptedAesKey();
        if (sec_bytes != null && sec_bytes.length > 0) {
            String sec_key = new String(SecureKeyStore.getInstance().getEncodedEncryptedAesKey());
            DebugLogger.d(logTag, StringDecoder._se_v1("").intern() + sec_key);
            headers.put(StringDecoder._se_v1("").intern(), sec_key);
        }
        return headers;
    }

    /**
     * Closing the GZIPOutputStream finishes the compressed stream and writes its trailer, which is
     * why close runs in finally; errors from close are ignored.
     */
    private void writeGzipBody(HttpURLConnection connection, byte[] content) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = new GZIPOutputStream(connection.getOutputStream());
            outputStream.write(content);
            outputStream.flush();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * A non-empty header value replaces the stored value, so the next addCachedData sends it
     * instead of the key.
     */
    private void saveResponseHeader(URLConnection connection) {
        try {
            String header = connection.getHeaderField(StringDecoder._se_v1("").intern());
            DebugLogger.d(logTag, StringDecoder._se_v1("").intern() + header);
            if (!TextUtils.isEmpty(header))
                SecureKeyStore.getInstance().setStoredValue(header);
        } catch (NullPointerException ignore) {
        }
    }

    /**
     * Copies one byte at a time until -1; an empty stream yields an empty array, never null.
     */
    private byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            int ch;
            while ((ch = is.read()) != -1) {
                buffer.write(ch);
            }
            return buffer.toByteArray();
        } finally {
            try {
                buffer.close();
            } catch (IOException ignore) {
            }
        }
    }

    // Sends the encrypted body gzip-compressed; returns null when there is no body
    private HttpResponse doRequest(String method, Map<String, String> headers, String body) throws Exception {
        // Stays null when the body is null or the URL is malformed, and when any step after
        // opening the connection throws.
        HttpResponse response = null;
        if (body != null) {
            String encryptedData = null;
            // If encrypt returns null, encryptedData stays null and the request goes out with no
            // body written.
            byte[] encrypted_arr = SecureKeyStore.getInstance().encrypt(body.getBytes());
            if (encrypted_arr != null)
                encryptedData = new String(Base64.encode(encrypted_arr, Base64.NO_WRAP));
            URL url;
            try {
                url = new URL(StringDecoder._se_v1("").intern());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return response;
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // 30000 ms, that is 30 seconds, for both connecting and reading.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            // These are set after the four fixed properties, so a map entry with the same name
            // replaces a fixed value.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            InputStream is = null;
            try {
                if (null != encryptedData)
                    writeGzipBody(connection, encryptedData.getBytes());
                // getResponseCode sends the request and waits for the reply; the header is saved
                // before the body is read, so it is stored even if getInputStream then throws, as
                // it does for error statuses.
                final int responseCode = connection.getResponseCode();
                DebugLogger.d(logTag, StringDecoder._se_v1("").intern() + responseCode);
                saveResponseHeader(connection);
                logResponseHeader(connection);
                is = connection.getInputStream();
                byte[] resp = null;
                if (is != null) {
                    resp = readStream(is);
                    if (null != resp) {
                        String resp_str = new String(resp);
                        DebugLogger.d(logTag, StringDecoder._se_v1("").intern() + resp_str);
                        try {
                            // The integer field is read only as a check and discarded; a parse
                            // error is printed, not thrown, so any readable body still becomes an
                            // HttpResponse.
                            new JSONObject(resp_str).getInt(StringDecoder._se_v1("").intern());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // For example, status 200 with body {} gives HttpResponse(200, "{}"); resp is null
                // only when no stream was returned.
                response = resp != null ? new HttpResponse(responseCode, new String(resp)) : new HttpResponse(responseCode, null);
            } catch (Exception e) {
                // Any failure here is logged and leaves response null, so the caller does not get
                // the status code either.
                DebugLogger.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignore) {
                    }
                }
                // Runs on every path once the request stage is entered, after the input stream is
                // closed.
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Only logs the header value; unlike saveResponseHeader it stores nothing.
     */
    private void logResponseHeader(URLConnection connection) {
        try {
            String header = connection.getHeaderField(StringDecoder._se_v1("").intern());
            DebugLogger.d(logTag, StringDecoder._se_v1("").intern() + header);
        } catch (NullPointerException ignore) {
        }
    }

    /**
     * Exceptions doRequest lets through, such as one from opening the connection, are printed here
     * and give a null result.
     */
    public HttpResponse execute(String method, Map<String, String> headers, String body) {
        headers = addCachedData(headers);
        HttpResponse response = null;
        try {
            response = doRequest(method, headers, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
