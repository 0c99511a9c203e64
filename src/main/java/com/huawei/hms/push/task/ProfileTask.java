/*
 * Completes a void push task from a server response. A zero error code succeeds with a null
 * result, and any other code fails the completion with an ApiException. In both cases an exit
 * report is sent for the task's URI afterwards.
 */
package com.huawei.hms.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

import unnamed.TaskCompletion;

public class ProfileTask extends BaseVoidTask {
    public ProfileTask(String uri, String body, String id) {
        super(uri, body, id);
    }

    @Override
    public void doExecute(PushClient pushClient, ResponseErrorCode responseErrorCode, String response, TaskCompletion<Void> completion) {
        int errorCode = responseErrorCode.getErrorCode();
        String tag = StringDecoder.decodeString("").intern();
        if (errorCode == 0) {
            HMSLog.i(tag, StringDecoder.decodeString("").intern());
            completion.setResult(null);
        } else {
            HMSLog.e(tag, StringDecoder.decodeString("").intern() + responseErrorCode.getErrorCode());
            // A code that ErrorEnum maps to a known value uses that enum's own exception. An
            // unmapped code falls back to an ApiException built from the raw code and reason.
            ErrorEnum errorEnum = ErrorEnum.fromCode(responseErrorCode.getErrorCode());
            if (errorEnum != ErrorEnum.ERROR_UNKNOWN) {
                completion.setException(errorEnum.toApiException());
            } else {
                completion.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            }
        }
        // This runs after either branch, so the exit report is sent whether the task succeeded or
        // failed.
        PushBiUtil.reportExit(pushClient.getContext(), getUri(), responseErrorCode);
    }

    @Override
    public int getMinApkVersion() {
        return 50004300;
    }

    @Override
    public int getApiLevel() {
        return 2;
    }
}
