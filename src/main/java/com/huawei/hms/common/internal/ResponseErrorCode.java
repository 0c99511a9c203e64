/*
 * Immutable pair of a result code and its reason text. Both are set once in the constructor and
 * read through the getters, and neither is checked or defaulted.
 */
package com.huawei.hms.common.internal;

/**
 * Result code and reason of a service call.
 */
public class ResponseErrorCode {
    private final int errorCode;
    private final String errorReason;

    public ResponseErrorCode(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
