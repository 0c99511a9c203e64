/*
 * Logs each request's tag, method and url before it is sent, and the status code after.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/**
 * Logs each request and the status of its response.
 */
public final class LoggerInterceptor implements Interceptor {
    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.d("http " + request.tag() + " " + request.method() + " " + request.url());
        // If proceed throws, the status line is not written and the exception passes up. As a
        // client interceptor, this sees the url before the crypt interceptor adds the app id.
        Response response = chain.proceed(request);
        logger.d("http " + request.tag() + " -> " + response.code());
        return response;
    }
}
