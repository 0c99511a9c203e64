package com.meizu.cloud.pushsdk.network.error;

/**
 * Why a request failed: the HTTP status (or -1 when none came back), a message and the reply body.
 */
public class RequestError {

    private final int errorCode;
    private final String errorMessage;
    private final String errorBody;

    public RequestError(int errorCode, String errorMessage, String errorBody) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
