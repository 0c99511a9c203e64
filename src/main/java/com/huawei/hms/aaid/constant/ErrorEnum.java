/*
 * Maps push service error codes to enum constants, and builds an ApiException whose Status carries
 * the constant's code and message.
 */
package com.huawei.hms.aaid.constant;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * Known error codes of the push service.
 */
public enum ErrorEnum {
    ERROR_UNKNOWN(-1, "unknown error");

    private final int code;
    private final String message;

    ErrorEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Linear scan over the constants; any code not listed, for example 0, falls back to
     * ERROR_UNKNOWN.
     */
    public static ErrorEnum fromCode(int code) {
        for (ErrorEnum e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return ERROR_UNKNOWN;
    }

    public ApiException toApiException() {
        return new ApiException(new Status(code, message));
    }
}
