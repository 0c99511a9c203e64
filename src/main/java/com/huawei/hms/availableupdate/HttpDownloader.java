/*
 * Downloads a resource over HTTPS into a caller's output stream, optionally starting at a byte
 * offset. download calls openConnection2 to open and configure the connection, sends the request,
 * and copies the body only when the status code matches the kind of request. The volatile state
 * field links the methods: -1 before opening or after close, 0 once an HTTPS connection is
 * configured, and 1 after cancel, which copyStream checks after each chunk. The connection field
 * is still set after download returns, and only close disconnects it.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.updatesdk.text.mapping.FileUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import unnamed.PinningSocketFactory;

public class HttpDownloader implements Downloader {
    /**
     * Set and read on different threads: cancel can run while copyStream loops, so volatile makes
     * the change to 1 visible to the copying thread.
     */
    public volatile int state = -1; // not ready

    public HttpsURLConnection connection;

    /**
     * HttpDownloader constructor
     */
    public HttpDownloader() {

    }

    /**
     * Download file
     *
     * @param path Download path
     * @param oStream Output stream
     * @param startPoint Start point of downloaing
     * @param endPoint End point of downloading
     * @param ctx Context
     * @return HTTP response code, or -1 if no connection could be opened
     * @throws java.io.IOException  IO exception
     * @throws CanceledException Download was canceled
     */
    @Override
    public int download(String path, OutputStream oStream, int startPoint, int endPoint, Context ctx)
            throws IOException, CanceledException {
        InputStream input = null;
        try {
            // For a URL whose connection is not HTTPS, openConnection2 sets connection to null,
            // and this method then returns -1 without sending a request.
            openConnection2(path, ctx);
            if (null == connection) {
                HMSLog.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                return -1;
            }
            connection.setRequestMethod(StringDecoder.decodeString("").intern());
            // A range header is added only for a positive start point, and its value is built from
            // startPoint and endPoint.
            if (startPoint > 0) {
                connection.addRequestProperty(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + startPoint + StringDecoder.decodeString("").intern() + endPoint);
            }
            int responseCode = connection.getResponseCode();
            // Example: startPoint 100 with response 206 copies the body. startPoint 100 with
            // response 200, or startPoint 0 with 206, returns the code without reading the body,
            // so the caller must check the returned code.
            if ((startPoint > 0 && responseCode == HttpURLConnection.HTTP_PARTIAL) || (startPoint <= 0 && responseCode == HttpURLConnection.HTTP_OK)) {
                input = connection.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(input, 4096);
                copyStream(bis, oStream);
                // Flushing pushes buffered bytes to the destination before the response code is
                // returned.
                oStream.flush();
            }
            return responseCode;
        } finally {
            // Only the input stream is closed here; oStream stays open, and the connection stays
            // open until close.
            FileUtils.closeQuietly(input);
        }
    }

    @Override
    public void cancel() {
        // Only sets the flag. It takes effect after the next chunk is written in copyStream and
        // does not interrupt a read that is blocked.
        this.state = 1;
    }

    public final void copyStream(InputStream input, OutputStream output) throws IOException, CanceledException {
        int bytesRead;
        byte[] buf = new byte[4 * 1024]; // size 4KB

        // Each chunk is written before the cancel check, so up to 4 KB can reach the output after
        // cancel is called.
        while (-1 != (bytesRead = input.read(buf))) {
            output.write(buf, 0, bytesRead);
            if (state == 1) {
                throw new CanceledException(StringDecoder.decodeString("").intern());
            }
        }
    }

    public final void openConnection2(String path, Context ctx) throws IOException {
        // A connection has already been opened.
        if (this.state == 0) {
            HMSLog.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }
        URL url = new URL(path);
        URLConnection urlConnection = url.openConnection();
        if (null == urlConnection) {
            HMSLog.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            return;
        }
        if (urlConnection instanceof HttpsURLConnection) {
            connection = (HttpsURLConnection) urlConnection;
            try {
                // When getInstance returns a factory, it replaces the connection's default SSL
                // socket factory. A null result leaves the default in place.
                PinningSocketFactory socketFactory = PinningSocketFactory.getInstance(ctx);
                if (socketFactory != null) {
                    connection.setSSLSocketFactory(socketFactory);
                }
            } catch (KeyManagementException | NoSuchAlgorithmException | IOException | CertificateException | KeyStoreException | IllegalArgumentException | IllegalAccessException e) {
                // Every listed failure is logged and rethrown as IOException, which download
                // passes on to its caller.
                HMSLog.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + e.getMessage());
                throw new IOException(StringDecoder.decodeString("").intern());
            }
            // 30000 ms gives 30 seconds for connecting and for each read.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            // Writing 0 here clears an earlier cancel, so cancel only takes effect when it is
            // called after this point.
            state = 0;
        } else {
            HMSLog.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            connection = null;
        }
    }

    @Override
    public void close() {
        // Resets state to not ready, which also clears a pending cancel, then disconnects any
        // connection that is still held.
        state = -1;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
