/*
 * An immutable request built by the nested Builder, with no field checked at build time. Call
 * reads the url, method and body to send it and appends cryptInterceptor after the client
 * interceptors; LoggerInterceptor prints the tag. GtRASCryptoInterceptor rebuilds a request from
 * these fields and leaves cryptInterceptor out.
 */
package com.getui.gtc.base.http;

/**
 * An HTTP request: url, method, optional body, optional crypt interceptor and a tag for logs.
 */
public final class Request {
    private final String url;
    private final String method;
    private final RequestBody body;
    /**
     * When null, the call runs the client interceptors alone.
     */
    private final Interceptor cryptInterceptor;
    private final String tag;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
        cryptInterceptor = builder.cryptInterceptor;
        tag = builder.tag;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public RequestBody body() {
        return body;
    }

    public Interceptor cryptInterceptor() {
        return cryptInterceptor;
    }

    public String tag() {
        return tag;
    }

    public static final class Builder {
        private String url;
        private String method;
        private RequestBody body;
        private Interceptor cryptInterceptor;
        private String tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        /**
         * Set per request, so one client, whose interceptors are shared, can serve requests with
         * different secrets or with none.
         */
        public Builder cryptInterceptor(Interceptor cryptInterceptor) {
            this.cryptInterceptor = cryptInterceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
