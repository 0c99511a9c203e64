package com.meizu.cloud.pushsdk.net.common;

/**
 * Result of a plain HTTP request: the body text, or null when the request failed.
 */
public class HttpResponse {

    private final Object result;

    public HttpResponse(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
