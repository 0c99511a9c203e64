/*
 * Callback of an update: download progress with its file, then the final result.
 */
package com.huawei.hms.availableupdate;

import java.io.File;

public interface UpdateListener {
    void onDownloadStatus(int code, int progress, int total, File file);

    void onResult(int code, UpdateResult result);
}
