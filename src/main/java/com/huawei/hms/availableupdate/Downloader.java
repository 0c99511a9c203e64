/*
 * Fetches a url's byte range from start to end into a stream, may throw CanceledException, and can
 * be cancelled and closed.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

public interface Downloader {
    int download(String url, OutputStream out, int start, int end, Context context) throws IOException, CanceledException;

    void cancel();

    void close();
}
