package com.huawei.updatesdk.framework.support.task.model;

/**
 * Receives the answer of an UpdateCheckTask.
 */
public interface TaskCallback {
    /**
     * Called on the task's background thread once the request is done.
     */
    void onComplete(TaskRequest request, TaskResponse response);

    /**
     * Called on the main thread after the task finished.
     */
    void onResult(TaskRequest request, TaskResponse response);
}
