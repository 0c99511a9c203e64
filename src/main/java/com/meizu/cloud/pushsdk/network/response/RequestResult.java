package com.meizu.cloud.pushsdk.network.response;

import com.meizu.cloud.pushsdk.network.error.RequestError;

/**
 * A request's outcome: its result, or the error that stopped it.
 */
public class RequestResult<T> {

    private final T result;
    private final RequestError error;

    public RequestResult(T result, RequestError error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public RequestError getError() {
        return error;
    }
}
