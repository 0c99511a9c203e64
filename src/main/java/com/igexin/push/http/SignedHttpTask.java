/*
 * Runs one HTTP exchange for an HttpRequest on a background thread. run checks the URL and body
 * size, compresses the body, then makes up to three tries, calling sendGet when there is no body
 * and sendPost otherwise. Both send paths stamp signed headers through addHeaders and read a 200
 * response with readResponse. They then pass it to verifyResponse, which may decrypt and check it,
 * and sendPost also encrypts the body before writing it. The current HttpURLConnection lives in a
 * field shared by the send methods, disconnect and release, so release closes whichever request is
 * in flight.
 */
package com.igexin.push.http;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.util.compress.Compressor;
import com.igexin.base.core.util.UrlParser;
import com.igexin.log.LogUtil;
import com.igexin.push.check.CryptoUtils;
import com.igexin.push.config.PushSettings;
import com.igexin.scheduler.Task;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SignedHttpTask extends Task {
    /**
     * Value reported by getType for every instance of this task.
     */
    public static final int TASK_TYPE = -2147483638;
    private static final String EMPTY = "";
    private static final int TIMEOUT_MS = 20000;
    private static final int MAX_RETRIES = 3;
    public HttpRequest task;
    /**
     * Set by each send or open method and cleared by disconnect; only one connection is tracked,
     * so a newer request replaces the reference to an older one.
     */
    private HttpURLConnection connection;

    public SignedHttpTask(HttpRequest task) {
        super(0);
        this.task = task;
    }

    /**
     * A 200 response goes through verifyResponse; a non-200 code or any thrown error yields
     * failed=false with a null body, which run still counts as a failed try because the body is
     * null.
     */
    private Result sendGet(String url) {
        try {
            URL target = new URL(url);
            this.connection = (HttpURLConnection) target.openConnection();
            this.connection.setConnectTimeout(TIMEOUT_MS);
            this.connection.setReadTimeout(TIMEOUT_MS);
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.connection.setDoInput(true);
            // Passing null makes addHeaders sign an empty byte array together with the timestamp.
            addHeaders(this.connection, null);
            byte[] response = readResponse(this.connection);
            if (response != null) {
                Result result = this.verifyResponse(this.connection, response);
                this.disconnect();
                return result;
            }

            this.disconnect();
            return new Result(false, null);
        } catch (Throwable e) {
            // any failure is reported as an empty result
        } finally {
            this.disconnect();
        }

        return new Result(false, null);
    }

    private Result sendPost(String url, byte[] body) {
        DataOutputStream output = null;
        try {
            URL target = new URL(url);
            this.connection = (HttpURLConnection) target.openConnection();
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.connection.setUseCaches(false);
            this.connection.setInstanceFollowRedirects(true);
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.connection.setConnectTimeout(TIMEOUT_MS);
            this.connection.setReadTimeout(TIMEOUT_MS);
            // Headers must be added before encryptBody, which reads them back from the request
            // properties, and both must come before connect, since HttpURLConnection rejects
            // setting or reading request properties once connected.
            addHeaders(this.connection, body);
            byte[] encrypted = encryptBody(body, this.connection);
            // Null means the key property was absent or encryption threw; the request is never
            // sent and returns failed=true, which run treats as a failed try.
            if (encrypted == null) {
                UrlParser.closeQuietly(output);
                this.disconnect();
                return new Result(true, null);
            }

            this.connection.connect();
            output = new DataOutputStream(this.connection.getOutputStream());
            // The signature from addHeaders was computed over the compressed bytes before
            // encryption, not over what is written here.
            output.write(encrypted, 0, encrypted.length);
            output.flush();
            byte[] response = readResponse(this.connection);
            if (response != null) {
                Result result = this.verifyResponse(this.connection, response);
                UrlParser.closeQuietly(output);
                this.disconnect();
                return result;
            }
        } catch (Throwable e) {
            // any failure is reported as an empty result
        }

        // Reached on a non-200 status or any exception; the stream and connection are closed
        // before reporting failure.
        UrlParser.closeQuietly(output);
        this.disconnect();
        return new Result(false, null);
    }

    /**
     * Adds fixed, session and signature headers; a null connection is skipped silently.
     */
    private static void addHeaders(HttpURLConnection connection, byte[] body) {
        if (connection != null) {
            byte[] signedBody = body;
            if (body == null) {
                signedBody = new byte[0];
            }

            connection.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            String sessionKey = new String(CryptoUtils.getSessionKey());
            connection.addRequestProperty(StringDecoder._se_v1("").intern(), sessionKey);
            String encodedInfo = CryptoUtils.getEncodedInfo();
            connection.addRequestProperty(StringDecoder._se_v1("").intern(), encodedInfo);
            // The millisecond timestamp and the body are combined by encodeString, and both the
            // timestamp and the result go out as headers so they can be checked as a pair.
            String timestamp = String.valueOf(System.currentTimeMillis());
            String signature = CryptoUtils.encodeString(timestamp, signedBody);
            connection.addRequestProperty(StringDecoder._se_v1("").intern(), timestamp);
            connection.addRequestProperty(StringDecoder._se_v1("").intern(), signature);
        }
    }

    /**
     * Hands a response to the request and swallows any Exception it throws, the same handling run
     * applies inline.
     */
    private void deliver(byte[] response) {
        try {
            this.task.onResponse(response);
        } catch (Exception e) {
            // the receiver's failures are ignored
        }
    }

    /**
     * Buffers the whole body in 1024-byte chunks only when the status is exactly 200; any other
     * code, including other 2xx codes, returns null. getInputStream is called before the status
     * check, so statuses that make it throw also end up as null through the catch.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        InputStream input = null;
        try {
            input = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                byte[] chunk = new byte[1024];
                int read;
                while ((read = input.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }

                return buffer.toByteArray();
            }
        } catch (Exception e) {
            // treated as no response
        } finally {
            // Runs on every path, so the stream is closed even when the status check fails.
            UrlParser.closeQuietly(input);
        }

        return null;
    }

    // Encrypts the body with a key derived from a request property set by addHeaders.
    private static byte[] encryptBody(byte[] body, HttpURLConnection connection) {
        String keyName = StringDecoder._se_v1("").intern();

        try {
            boolean hasKey = connection.getRequestProperties().containsKey(keyName);
            if (hasKey) {
                String keyValue = connection.getRequestProperty(keyName);
                if (keyValue != null) {
                    // The property value is hashed by digest3 into the key that encryptData uses
                    // on the whole body.
                    byte[] key = CryptoUtils.digest3(keyValue.getBytes());
                    return CryptoUtils.encryptData(body, key);
                }
            }
        } catch (Throwable e) {
            LogUtil.logMessage(StringDecoder._se_v1("").intern() + e.toString());
        }

        return null;
    }

    // When enabled, decrypts the body with a key taken from a response header and checks it against another header.
    private Result verifyResponse(HttpURLConnection connection, byte[] response) {
        byte[] content = response;
        Result result;
        try {
            // Verification applies only when the request is flagged compressed and CryptoUtils
            // reports ready; otherwise the raw bytes are returned unchanged.
            if (this.task.compressed && CryptoUtils.isReady()) {
                String typeHeader = connection.getHeaderField(StringDecoder._se_v1("").intern());
                if (typeHeader != null && typeHeader.equals(StringDecoder._se_v1("").intern())) {
                    String keyHeader = connection.getHeaderField(StringDecoder._se_v1("").intern());
                    if (keyHeader == null) {
                        LogUtil.logMessage(StringDecoder._se_v1("").intern());
                        result = new Result(true, null);
                        return result;
                    }

                    String checkHeader = connection.getHeaderField(StringDecoder._se_v1("").intern());
                    if (checkHeader == null) {
                        LogUtil.logMessage(StringDecoder._se_v1("").intern());
                        result = new Result(true, null);
                        return result;
                    }

                    // The key header both derives the decryption key and seeds the check, so a
                    // response passes only when encodeString(keyHeader, decrypted) equals the
                    // check header exactly; any mismatch returns failed=true with no body.
                    byte[] key = CryptoUtils.digest3(keyHeader.getBytes());
                    content = CryptoUtils.decryptData(response, key);
                    String check = CryptoUtils.encodeString(keyHeader, content);
                    if (check != null && check.equals(checkHeader)) {
                        result = new Result(false, content);
                        return result;
                    }

                    LogUtil.logMessage(StringDecoder._se_v1("").intern());
                    result = new Result(true, null);
                    return result;
                }

                LogUtil.logMessage(StringDecoder._se_v1("").intern() + typeHeader);
                result = new Result(true, null);
                return result;
            }

            result = new Result(false, content);
            return result;
        } catch (Throwable e) {
            LogUtil.logMessage(StringDecoder._se_v1("").intern() + e.toString());
            result = new Result(true, null);
            return result;
        }
    }

    /**
     * Same setup as sendGet without sending anything; the connection is also stored in the shared
     * field.
     */
    private HttpURLConnection openGetConnection(String url) throws IOException {
        URL target = new URL(url);
        this.connection = (HttpURLConnection) target.openConnection();
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
        this.connection.setDoInput(true);
        addHeaders(this.connection, null);
        return this.connection;
    }

    /**
     * Same setup as sendPost up to the signed headers, without encrypting or writing the body.
     */
    private HttpURLConnection openPostConnection(String url, byte[] body) throws IOException {
        URL target = new URL(url);
        this.connection = (HttpURLConnection) target.openConnection();
        this.connection.setDoInput(true);
        this.connection.setDoOutput(true);
        this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
        this.connection.setUseCaches(false);
        this.connection.setInstanceFollowRedirects(true);
        this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        addHeaders(this.connection, body);
        return this.connection;
    }

    /**
     * The field is nulled only after a clean disconnect, so a later call is a no-op; if disconnect
     * throws, the reference is kept.
     */
    private void disconnect() {
        if (this.connection != null) {
            try {
                this.connection.disconnect();
                this.connection = null;
            } catch (Exception e) {
                // ignored
            }
        }

    }

    /**
     * Same condition verifyResponse uses to decide whether to decrypt and check a response.
     */
    private boolean isSecure() {
        return this.task.compressed && CryptoUtils.isReady();
    }

    @Override
    public final void onEnd() {
    }

    @Override
    public final int getType() {
        return TASK_TYPE;
    }

    @Override
    public final void release() {
        // Closes whichever connection the running task currently holds.
        this.disconnect();
    }

    @Override
    public final void run() {
        super.run();
        // Lowers the priority of the worker thread so the network work yields to foreground
        // threads.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // The size limit applies to the uncompressed body, since compression happens afterwards:
        // with maxPostSizeKb at 64, a 65536-byte body passes and a 65537-byte one is rejected.
        if (this.task != null && this.task.url != null && (this.task.body == null || this.task.body.length <= PushSettings.maxPostSizeKb * 1024)) {
            if (this.task.body != null && this.task.body.length > 0) {
                // Compression is stored back into task.body, so all three tries send the same
                // compressed bytes; an empty array is left as is and still goes through sendPost.
                this.task.body = Compressor.compress(this.task.body);
            }

            // Tries run back to back with no delay between them.
            for (int attempt = 0; attempt < 3; ++attempt) {
                byte[] body = this.task.body;
                String url = this.task.url;
                Result result;
                if (body == null) {
                    result = this.sendGet(url);
                } else {
                    result = this.sendPost(url, body);
                }

                // A try succeeds only with failed=false and a non-null body; an empty array from a
                // 200 response still counts and is delivered.
                if (!result.failed && result.body != null) {
                    try {
                        this.task.onResponse(result.body);
                    } catch (Exception e) {
                        // the receiver's failures are ignored
                    }

                    return;
                }

                // onError fires only after the third failed try, and never after a success,
                // because success returns out of the loop.
                if (attempt == 2) {
                    this.task.onError(new Exception(StringDecoder._se_v1("").intern()));
                }
            }

        } else {
            // A request rejected by the checks gets no callback at all, only a log line.
            this.disconnect();
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), args);
        }
    }

    /**
     * Outcome of one try: run accepts it only when failed is false and body is non-null.
     */
    public final class Result {
        public byte[] body;
        public boolean failed;

        public Result(boolean failed, byte[] body) {
            this.failed = failed;
            this.body = body;
        }
    }
}
