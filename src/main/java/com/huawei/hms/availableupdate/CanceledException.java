/*
 * Download failure thrown when a download is stopped by cancelling rather than by an error.
 */
package com.huawei.hms.availableupdate;

public class CanceledException extends DownloadException {
    public CanceledException(String message) {
        super(message);
    }
}
