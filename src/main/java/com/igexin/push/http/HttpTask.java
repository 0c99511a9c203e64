/*
 * Runs one HttpRequest as a scheduler task at background thread priority. run rejects a missing
 * request or URL and oversized bodies, then calls download when there is no body or upload when
 * there is one. A byte array goes to request.onResponse, while null or an exception goes to
 * request.onError and is rethrown. The connection field is shared by both transfer methods and
 * disconnect, so cancel and release can close whatever connection is open.
 */
package com.igexin.push.http;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.scheduler.Task;
import com.igexin.push.config.PushSettings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTask extends Task {

    public static final String TAG = "";
    /**
     * Returned by getType.
     */
    public static final int TYPE = -2147483639;
    /**
     * Applied to both the connect and read timeouts in download and upload, 20 seconds each.
     */
    private static final int TIMEOUT_MS = 20000;
    public HttpRequest request;
    /**
     * Assigned by download or upload and nulled by disconnect, so cancel, release and the finally
     * blocks all act on the same live connection.
     */
    private HttpURLConnection connection;

    public HttpTask(HttpRequest request) {
        super(0);
        this.request = request;
    }

    /**
     * Returns the whole response body only for status 200; any other status or any exception gives
     * null. The finally block closes the streams and disconnects on every path, so the connection
     * is never kept after return.
     */
    private byte[] download(String url) {
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            URL uri = new URL(url);
            connection = (HttpURLConnection) uri.openConnection();

            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);
            in = connection.getInputStream();

            bos = new ByteArrayOutputStream();
            /* 200 成功 */
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                byte[] bytes = new byte[1024];
                int i;
                // read returns -1 at end of stream, and only i bytes are copied because the last
                // chunk may be partial; a 2500-byte body is read as 1024, 1024 and 452.
                while ((i = in.read(bytes)) != -1) {
                    bos.write(bytes, 0, i);
                }
                return bos.toByteArray();
            }
        } catch (Exception e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }

            disconnect();
        }
        return null;
    }

    /**
     * Sends body in full, then reads the response with the same contract as download: bytes for
     * status 200, null otherwise or on any exception.
     */
    private byte[] upload(String url, byte[] body) {
        DataOutputStream output = null;
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            URL uri = new URL(url);
            connection = (HttpURLConnection) uri.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Timeouts and headers are set before connect, since a connection that has already
            // connected no longer accepts them.
            connection.connect();

            output = new DataOutputStream(connection.getOutputStream());
            // run has already limited body to PushSettings.maxHttpBodyKb kilobytes.
            output.write(body, 0, body.length);
            output.flush();

            /* 200 成功 */
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                bos = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int i;
                while ((i = in.read(bytes)) != -1) {
                    bos.write(bytes, 0, i);
                }
                return bos.toByteArray();
            }
        } catch (Exception e) {
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }

            disconnect();
        }
        return null;
    }

    /**
     * Nulls the field after disconnecting, so later calls from finally, cancel or release do
     * nothing.
     */
    private void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void cancel() {
        super.cancel();
        // Besides the base cancel, closes any connection a transfer method still holds.
        disconnect();
    }

    @Override
    public final void run() {
        super.run();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // Nothing to do without a request or URL, or when the body exceeds the configured limit
        if (request == null
                || request.url == null
                || (request.body != null && request.body.length > PushSettings.maxHttpBodyKb * 1024)) {

            // The task is aborted without calling onError. With maxHttpBodyKb = 8, a body of 8192
            // bytes passes and one of 8193 bytes aborts.
            abort();

            LogUtil.log(TAG + StringDecoder._se_v1("").intern());
            return;
        }

        byte[] body = null;
        try {
            if (request.body == null) {
                body = download(request.url);
            } else {
                body = upload(request.url, request.body);
            }
        } catch (Exception e) {
            // Gives the request the error first, then rethrows so the caller of run sees it too.
            request.onError(e);
            throw e;
        }

        // Null covers both a non-200 status and an exception swallowed inside download or upload.
        // sneakyThrow lets run throw this checked Exception without declaring it.
        if (body == null) {
            Exception e = new Exception(StringDecoder._se_v1("").intern());
            request.onError(e);
            throw sneakyThrow(e);
        }

        try {
            // The raw bytes go unchanged to the request, which decides success itself.
            request.onResponse(body);
            AlarmTaskScheduler.getInstance().markFailed(request);
            AlarmTaskScheduler.getInstance().interruptDispatch();
        } catch (Exception e) {
            request.onError(e);
            throw e;
        }
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void finish() {
        // Only sets the flag; the connection is closed by release or cancel.
        finished = true;
    }

    @Override
    public final void release() {
        disconnect();
    }

    @Override
    public final void onDone() {
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception is thrown unchecked; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
