/*
 * Holds an immutable, ordered interceptor list built by the Builder and hands it to each new Call,
 * which copies it before adding the request's own crypt interceptor.
 */
package com.getui.gtc.base.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HTTP client: interceptors shared by all its calls.
 */
public final class GtHttpClient {
    private final List<Interceptor> interceptors;

    private GtHttpClient(Builder builder) {
        // Copied so that adding to the Builder after build leaves this client unchanged.
        interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
    }

    public Call newCall(Request request) {
        return new Call(interceptors, request);
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            return new GtHttpClient(this);
        }
    }
}
