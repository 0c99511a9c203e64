/*
 * Builds a fresh GrsServerQuery on each call from the package report and the manager's query
 * parameters, then runs it on the manager's executor for one service and returns its response.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.cache.RequestBodyProvider;
import com.huawei.hms.framework.network.grs.request.report.PackageReport;

import java.util.concurrent.Callable;

/**
 * One GRS query for a service, answered with the server's response (null when none came).
 */
public class QueryTask implements Callable<GrsResponse> {
    private final GrsQueryManager manager;
    private final PackageReport report;
    private final String serviceName;
    private final RequestBodyProvider provider;

    public QueryTask(GrsQueryManager manager, PackageReport report, String serviceName, RequestBodyProvider provider) {
        this.manager = manager;
        this.report = report;
        this.serviceName = serviceName;
        this.provider = provider;
    }

    @Override
    public GrsResponse call() {
        // Query params and executor are read from the manager when the task runs, not when it is
        // built.
        return new GrsServerQuery(report, GrsQueryManager.getQueryParams(manager))
                .query(GrsQueryManager.getExecutor(manager), serviceName, provider);
    }
}
