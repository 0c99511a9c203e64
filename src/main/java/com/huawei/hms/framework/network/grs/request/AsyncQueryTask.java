/*
 * Adapts one GRS server query to Runnable so it can run on an executor, with the result handed to
 * a callback instead of returned.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.ResultCallback;
import com.huawei.hms.framework.network.grs.cache.RequestBodyProvider;
import com.huawei.hms.framework.network.grs.request.report.PackageReport;

/**
 * A GRS query whose result goes to a callback.
 */
public class AsyncQueryTask implements Runnable {
    private final GrsQueryManager manager;
    private final QueryTask query;
    private final ResultCallback callback;

    public AsyncQueryTask(GrsQueryManager manager, PackageReport report, String serviceName,
            RequestBodyProvider provider, ResultCallback callback) {
        this.manager = manager;
        this.query = new QueryTask(manager, report, serviceName, provider);
        this.callback = callback;
    }

    @Override
    public void run() {
        // query.call runs synchronously on this thread; its response then goes to dispatchResult
        // together with the manager and the callback.
        GrsQueryManager.dispatchResult(manager, query.call(), callback);
    }
}
