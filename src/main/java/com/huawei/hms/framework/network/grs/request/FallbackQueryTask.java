/*
 * Wraps a GrsServerQuery with its executor, service name and request body provider as a Callable,
 * so the fallback query can be submitted to an executor and its response read from the Future.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.cache.RequestBodyProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs the url queries of a {@link GrsServerQuery} with their fallback.
 */
public class FallbackQueryTask implements Callable<GrsResponse> {
    private final GrsServerQuery query;
    private final ExecutorService executor;
    private final String serviceName;
    private final RequestBodyProvider provider;

    public FallbackQueryTask(GrsServerQuery query, ExecutorService executor, String serviceName, RequestBodyProvider provider) {
        this.query = query;
        this.executor = executor;
        this.serviceName = serviceName;
        this.provider = provider;
    }

    @Override
    public GrsResponse call() {
        // Delegates to the static GrsServerQuery.queryWithFallback with the captured arguments;
        // all fields are final, so repeated calls use the same inputs.
        return GrsServerQuery.queryWithFallback(query, executor, serviceName, provider);
    }
}
