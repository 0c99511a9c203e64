package com.huawei.hms.framework.network.grs.request.report;

import java.util.concurrent.Future;

/**
 * A GRS query still running, which later callers of the same key share.
 */
public class PendingRequest {
    private final Future future;

    public PendingRequest(Future future) {
        this.future = future;
    }

    /** @return true while the query is still running */
    public boolean isValid() {
        return !future.isDone() && !future.isCancelled();
    }

    public Future getFuture() {
        return future;
    }
}
