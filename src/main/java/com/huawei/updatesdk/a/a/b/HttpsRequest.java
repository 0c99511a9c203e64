/*
 * Sends a gzip-compressed request body over HTTPS, using a pinned socket factory and strict host
 * name checking. It gathers the HTTP status code and the whole response body into a Result. The
 * connection is kept in a field so disconnect can close it while send is running, and send itself
 * disconnects in its finally block. Response bytes are read through a pooled 64 KB buffer.
 */
package com.huawei.updatesdk.a.a.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.text.mapping.ByteArrayBuffer;
import com.huawei.updatesdk.text.mapping.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import unnamed.PinningSocketFactory;

/**
 * Method of network request
 */
public class HttpsRequest {
    /**
     * Set by send and read by disconnect; it stays null until the first send.
     */
    private HttpURLConnection connection = null;

    /**
     * Result of request
     */
    public static class Result {
        private String body;
        private int statusCode;

        /**
         * The static setters return the stored value so they can be used inline.
         */
        public static int setStatusCode(Result result, int statusCode) {
            result.statusCode = statusCode;
            return statusCode;
        }

        public static String setBody(Result result, String body) {
            result.body = body;
            return body;
        }

        public int getStatusCode() {
            return this.statusCode;
        }

        public String getBody() {
            return this.body;
        }
    }

    /**
     * Installs the pinning socket factory and the strict hostname verifier. A non-HTTPS URL fails
     * the cast with ClassCastException.
     */
    public static HttpsURLConnection openConnection(String url, Context context)
            throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsURLConnection.setSSLSocketFactory(PinningSocketFactory.getInstance(context));
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }

    // Gzips the request body; on a write failure the bytes produced so far are returned.
    private byte[] gzip(byte[] data) {
        String message = StringDecoder.decodeString("").intern();
        String tag = StringDecoder.decodeString("").intern();
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // The gzip stream's internal buffer is sized to the input length, so the
            // GZIPOutputStream constructor needs a non-empty body.
            dataOutputStream = new DataOutputStream(new GZIPOutputStream(byteArrayOutputStream, data.length));
            dataOutputStream.write(data, 0, data.length);
            dataOutputStream.flush();
        } catch (IOException e) {
            com.huawei.updatesdk.a.a.SdkLog.error(tag, message, e);
        } finally {
            if (dataOutputStream != null) {
                try {
                    // Closing finishes the gzip stream and writes its trailer, which is why the
                    // bytes are taken only after this close.
                    dataOutputStream.close();
                } catch (IOException e) {
                    com.huawei.updatesdk.a.a.SdkLog.error(tag, message, e);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    public Result send(String url, String body, String charset, String headerValue, Context context)
            throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        Result result = new Result();
        BufferedInputStream bufferedInputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            this.connection = openConnection(url, context);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            // Allows 5 seconds to connect and 10 seconds per read; a timeout surfaces as an
            // IOException from send.
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(StringDecoder.decodeString("").intern());
            this.connection.setRequestProperty(StringDecoder.decodeString("").intern(),
                    StringDecoder.decodeString("").intern());
            this.connection.setRequestProperty(StringDecoder.decodeString("").intern(),
                    StringDecoder.decodeString("").intern());
            this.connection.setRequestProperty(StringDecoder.decodeString("").intern(),
                    StringDecoder.decodeString("").intern());
            // The caller's header value is the only request header that differs between calls; all
            // the others are constants.
            this.connection.setRequestProperty(StringDecoder.decodeString("").intern(), headerValue);
            dataOutputStream = new DataOutputStream(this.connection.getOutputStream());
            // The body is encoded with the given charset, then gzipped before it is written.
            dataOutputStream.write(gzip(body.getBytes(charset)));
            dataOutputStream.flush();
            // Sends the request and waits for the status line.
            int responseCode = this.connection.getResponseCode();
            Result.setStatusCode(result, responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                bufferedInputStream = new BufferedInputStream(this.connection.getInputStream());
            } else {
                // Non-200 answers are still read, from the error stream, so the body of a failed
                // call reaches the caller too.
                bufferedInputStream = new BufferedInputStream(this.connection.getErrorStream());
            }
            ByteArrayBuffer buffer = new ByteArrayBuffer();
            byte[] chunk = BufferPool.getInstance().obtain();
            while (true) {
                int read = bufferedInputStream.read(chunk);
                if (read == -1) {
                    break;
                }
                buffer.append(chunk, read);
            }
            // The chunk goes back to the pool only when reading ends normally; after an exception
            // it is left to the garbage collector.
            BufferPool.getInstance().recycle(chunk);
            Result.setBody(result, buffer.asString());
            return result;
        } finally {
            // Runs on both success and failure: the connection is dropped and both streams are
            // closed quietly, by which point the Result already holds the whole body.
            HttpURLConnection httpURLConnection = this.connection;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            FileUtils.closeQuietly(dataOutputStream);
            FileUtils.closeQuietly(bufferedInputStream);
        }
    }

    /**
     * Closes the connection last opened by send, and does nothing before the first send.
     */
    public void disconnect() {
        HttpURLConnection httpURLConnection = this.connection;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }
}
