package com.huawei.hms.push.task;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

import unnamed.TaskCompletion;

/**
 * A push API call without a result value: the answer of the push service completes the task.
 */
public abstract class BaseVoidTask {
    private final String uri;
    private final String body;
    private final String transactionId;

    public BaseVoidTask(String uri, String body, String transactionId) {
        this.uri = uri;
        this.body = body;
        this.transactionId = transactionId;
    }

    public abstract void doExecute(PushClient pushClient, ResponseErrorCode responseErrorCode, String response,
            TaskCompletion<Void> completion);

    public int getMinApkVersion() {
        return 0;
    }

    public int getApiLevel() {
        return 1;
    }

    public String getUri() {
        return uri;
    }
}
