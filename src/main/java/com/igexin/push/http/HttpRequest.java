/*
 * Decides whether a server response counts as success and holds one HTTP request's data for
 * HttpTask to act on. HttpTask reads url, and reads body to choose between a plain fetch (null
 * body) and a posted upload (non-null body), which is also checked against a size limit. After the
 * transfer, HttpTask passes the raw bytes to onResponse or a failure to onError, and subclasses
 * may override either. onResponse marks success only when bytes 5 and 6 of the response are 'o'
 * and 'k'.
 */
package com.igexin.push.http;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.scheduler.Task;

import java.io.InputStream;

public abstract class HttpRequest extends Task {

    public static final String PREFIX = "";
    public InputStream inputStream;
    public long length;
    public byte[] body;
    public String url;
    /**
     * Set only by onResponse: cleared at the start of every call and raised only by the 'ok'
     * check.
     */
    public boolean success;
    public boolean reportEnabled = true;
    public boolean verifyResponse = true;
    public boolean compressed = true;

    public HttpRequest(String url) {
        LogUtil.log(StringDecoder._se_v1("").intern() + url);
        this.url = url;
    }

    private void setStream(InputStream inputStream, long length) {
        this.inputStream = inputStream;
        this.length = length;
    }

    private String getUrl() {
        return this.url;
    }

    private void setBody(byte[] body) {
        this.body = body;
    }

    private byte[] getBody() {
        return this.body;
    }

    private InputStream getStream() {
        return this.inputStream;
    }

    private long getLength() {
        return this.length;
    }

    @Override
    public final void onPrepare() {
    }

    public void onError(Exception e) {
    }

    public void onResponse(byte[] response) {
        // Reset first, so a null or too-short response leaves success false.
        success = false;

        if (response == null) {
            return;
        }

        // Decoded with the platform default charset and used only for the log line.
        String s = new String(response);
        LogUtil.log(StringDecoder._se_v1("").intern() + s);

        // Indexes 5 and 6 are read below, so at least 7 bytes are needed; a 6-byte response
        // returns here with success false.
        if (response.length < 7) {
            return;
        }

        if (response[5] == 'o' && response[6] == 'k') {
            success = true;
        }
    }

}
