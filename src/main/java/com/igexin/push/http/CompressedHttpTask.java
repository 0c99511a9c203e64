/*
 * Runs one HTTP request for an HttpRequest on the scheduler and hands the response bytes back to
 * it. run uses GET when the request has no body and POST otherwise, compressing the body with
 * Compressor before writing it, and tries up to three times until a response body arrives. A body
 * is read only from a 200 reply; any other status, timeout or exception yields a Result with no
 * body. The first body goes to onResponse and ends the task, while onError is called after the
 * third empty attempt. The open connection is kept in a field so disconnect and release can close
 * it.
 */
package com.igexin.push.http;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;
import com.igexin.log.LogUtil;
import com.igexin.push.check.CryptoUtils;
import com.igexin.scheduler.Task;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class CompressedHttpTask extends Task {
    /**
     * Equals Integer.MIN_VALUE + 10: -2147483648 + 10.
     */
    public static final int TASK_TYPE = -2147483638;
    private static final String EMPTY = "";
    private static final int TIMEOUT_MS = 20000;
    private static final int MAX_RETRIES = 3;
    public HttpRequest task;
    private HttpURLConnection connection;

    private CompressedHttpTask(HttpRequest task) {
        super(0);
        this.task = task;
    }

    private Result sendGet(String url) {
        try {
            URL target = new URL(url);
            this.connection = (HttpURLConnection) target.openConnection();
            this.connection.setConnectTimeout(TIMEOUT_MS);
            this.connection.setReadTimeout(TIMEOUT_MS);
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.connection.setDoInput(true);
            // readResponse returns null for any non-200 reply, so such a reply becomes a Result
            // with no body and counts as a failed attempt in run.
            byte[] response = readResponse(this.connection);
            if (response != null) {
                Result result = this.wrapResponse(response);
                // The finally block disconnects again; that second call does nothing because
                // disconnect clears the field after the first close.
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
            HttpURLConnection postConnection = this.connection;
            // run only calls this with a non-null body; a null body returns a Result with failed
            // set and no body, without connecting.
            if (body == null) {
                UrlParser.closeQuietly(output);
                this.disconnect();
                return new Result(true, null);
            }

            // The compressed bytes, not the raw body, are what gets written.
            byte[] encoded = com.getui.gtc.util.compress.Compressor.compress(body);
            postConnection.connect();
            output = new DataOutputStream(postConnection.getOutputStream());
            output.write(encoded, 0, encoded.length);
            output.flush();
            // Asking for the status code after the flush sends the request and waits for the reply
            // within the 20-second read timeout.
            byte[] response = readResponse(postConnection);
            if (response != null) {
                Result result = this.wrapResponse(response);
                UrlParser.closeQuietly(output);
                this.disconnect();
                return result;
            }
        } catch (Throwable e) {
            // any failure is reported as an empty result
        }

        // Reached on a non-200 reply or any exception; the stream and connection are closed here
        // since sendPost has no finally block.
        UrlParser.closeQuietly(output);
        this.disconnect();
        return new Result(false, null);
    }

    /**
     * Hands a response to the request and drops whatever its onResponse throws.
     */
    private void deliver(byte[] response) {
        try {
            this.task.onResponse(response);
        } catch (Exception e) {
            // the receiver's failures are ignored
        }
    }

    private static byte[] readResponse(HttpURLConnection connection) {
        InputStream input = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Only HTTP 200 is read; any other status, such as 204 or 404, gives null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = connection.getInputStream();
                byte[] chunk = new byte[1024];
                int read;
                // Reads in 1024-byte chunks until end of stream: a 2500-byte reply takes reads of
                // 1024, 1024 and 452.
                while ((read = input.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }

                return buffer.toByteArray();
            }

            // on other codes the error stream is taken and closed below
            input = connection.getErrorStream();
        } catch (Exception e) {
            // treated as no response
        } finally {
            UrlParser.closeQuietly(input);
        }

        return null;
    }

    private Result wrapResponse(byte[] response) {
        try {
            // The body is carried with failed false; run looks only at the body.
            return new Result(false, response);
        } catch (Throwable e) {
            LogUtil.logMessage(StringDecoder._se_v1("").intern() + e.toString());
            return new Result(true, null);
        }
    }

    private HttpURLConnection openPostConnection(String url) throws IOException {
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
        // Sets up the same POST connection sendPost builds inline and stores it in the field so
        // disconnect can close it.
        return this.connection;
    }

    private HttpURLConnection openGetConnection(String url) throws IOException {
        URL target = new URL(url);
        this.connection = (HttpURLConnection) target.openConnection();
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
        this.connection.setDoInput(true);
        return this.connection;
    }

    private void disconnect() {
        if (this.connection != null) {
            try {
                this.connection.disconnect();
                // Clearing the field after closing makes a repeated disconnect a no-op.
                this.connection = null;
            } catch (Exception e) {
                // ignored
            }
        }

    }

    private boolean isSecure() {
        // True only when the request asks for compression and CryptoUtils reports ready.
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
        // Closes the connection of the attempt in progress, if any.
        this.disconnect();
    }

    @Override
    public final void run() {
        super.run();
        // Background priority lets this network work yield to foreground threads.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // Without a request or URL no attempt is made and only a log line is written; onError is
        // not called.
        if (this.task != null && this.task.url != null) {
            for (int attempt = 0; attempt < 3; ++attempt) {
                // The body and URL are read from the request again on each attempt.
                byte[] body = this.task.body;
                String url = this.task.url;
                Result result;
                if (body == null) {
                    result = this.sendGet(url);
                } else {
                    result = this.sendPost(url, body);
                }

                byte[] response = result.body;
                // A body ends the task at once: it goes to onResponse, and an exception thrown
                // there is dropped without a retry.
                if (response != null) {
                    try {
                        this.task.onResponse(response);
                    } catch (Exception e) {
                        // the receiver's failures are ignored
                    }

                    return;
                }

                // Attempt 2 is the last of three, so onError fires once, only after all three gave
                // no body, for example three timeouts.
                if (attempt == 2) {
                    this.task.onError(new Exception(StringDecoder._se_v1("").intern()));
                }
            }

        } else {
            this.disconnect();
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), args);
        }
    }

    /**
     * One attempt's outcome: body is null when no usable response came; failed is set only by
     * sendPost's null-body path and wrapResponse's catch.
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
