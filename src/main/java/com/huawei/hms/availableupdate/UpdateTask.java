/*
 * Starts an update download that reports to a listener, or cancels it.
 */
package com.huawei.hms.availableupdate;

public interface UpdateTask {
    void cancel();

    void download(UpdateListener listener, UpdateResult result);
}
