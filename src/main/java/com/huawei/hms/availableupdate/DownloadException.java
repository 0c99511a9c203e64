/*
 * Checked exception for a failed download; its message carries the reason.
 */
package com.huawei.hms.availableupdate;

public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
