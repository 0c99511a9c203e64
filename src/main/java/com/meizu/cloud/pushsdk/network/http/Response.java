/*
 * Adds nothing to RequestResult: it holds a result and an error, and isSuccess holds when the
 * error is null.
 */
package com.meizu.cloud.pushsdk.network.http;

import com.meizu.cloud.pushsdk.network.error.RequestError;
import com.meizu.cloud.pushsdk.network.response.RequestResult;

/**
 * What NetworkClient returns for one request.
 */
public class Response<T> extends RequestResult<T> {

    public Response(T result, RequestError error) {
        super(result, error);
    }
}
