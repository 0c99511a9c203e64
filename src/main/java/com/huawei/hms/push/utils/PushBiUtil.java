package com.huawei.hms.push.utils;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.log.HMSLog;

/**
 * Records the outcome of push API calls; kept local (log only).
 */
public final class PushBiUtil {
    private PushBiUtil() {
    }

    public static void reportExit(Context context, String uri, ResponseErrorCode code) {
        HMSLog.i("PushBiUtil", uri + " exit " + code.getErrorCode());
    }
}
