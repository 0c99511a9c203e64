/*
 * Runs network queries on a cached thread pool, and keeps concurrent synchronous queries for the
 * same key down to one submitted task. syncQuery works under a lock: it checks the network, reuses
 * a still-valid pending future for the key, or returns early when a fresh cached entry exists, and
 * otherwise submits a QueryTask and records its future. It then waits on that future outside the
 * lock. asyncQuery hands an AsyncQueryTask to the same pool. The static accessors expose the
 * executor, query params and result dispatch to code given a manager, and both task types receive
 * this instance.
 */
package com.huawei.hms.framework.network.grs.request;

import apkmanager.stringen.v1.Hc66c0fba;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.ResultCallback;
import com.huawei.hms.framework.network.grs.request.report.PackageReport;
import com.huawei.hms.framework.network.grs.request.report.PendingRequest;
import com.huawei.hms.framework.network.grs.cache.GrsQueryParams;
import com.huawei.hms.framework.network.grs.cache.RequestBodyProvider;
import com.huawei.hms.framework.network.grs.utils.ExpiringCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class GrsQueryManager {
    private ExecutorService executorService = ExecutorsUtils.newCachedThreadPool(Hc66c0fba._se_v1("").intern());

    /**
     * Maps a query key to its in-flight future. syncQuery adds entries and removeRequest drops
     * them, both under the lock.
     */
    private Map<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>(16);

    /**
     * Makes the check-then-submit in syncQuery atomic, so two callers with the same key cannot
     * both submit a task.
     */
    private final Object lock = new Object();

    private GrsQueryParams queryParams;

    public static ExecutorService getExecutor(GrsQueryManager manager) {
        return manager.executorService;
    }

    public static GrsQueryParams getQueryParams(GrsQueryManager manager) {
        return manager.queryParams;
    }

    /**
     * Static bridge that lets code outside this class reach the private notifyResult.
     */
    public static void dispatchResult(GrsQueryManager manager, GrsResponse response, ResultCallback callback) {
        manager.notifyResult(response, callback);
    }

    public GrsResponse syncQuery(PackageReport paramPackageReport, String paramString, RequestBodyProvider paramRequestBodyProvider) {
        String str1 = Hc66c0fba._se_v1("").intern() + paramString;
        Logger.d(Hc66c0fba._se_v1("").intern(), str1);
        // The same key indexes both pendingRequests and ExpiringCache, which is what groups
        // identical queries.
        String cacheKey = paramPackageReport.getBaseInfo().getGrsParasKey(false, true, paramPackageReport.getContext());
        str1 = Hc66c0fba._se_v1("").intern() + cacheKey;
        Logger.v(Hc66c0fba._se_v1("").intern(), str1);
        Future future;
        // Only the network check and dedupe run under the lock. Waiting on the future happens
        // after release, so queries for other keys are not blocked.
        synchronized (this.lock) {
            // With no network, returns null without submitting anything.
            if (!NetworkUtil.isNetworkAvailable(paramPackageReport.getContext()))
                return null;
            ExpiringCache.Entry entry = ExpiringCache.getEntry(cacheKey);
            PendingRequest pendingRequest = this.pendingRequests.get(cacheKey);
            if (pendingRequest != null && pendingRequest.isValid()) {
                // reuse the request that is still running for this key
                future = pendingRequest.getFuture();
            } else {
                // A fresh cached entry means no request is made, and null is returned.
                if (entry != null && entry.isFresh()) {
                    return null;
                }
                Logger.d(Hc66c0fba._se_v1("").intern(), Hc66c0fba._se_v1("").intern());
                future = this.executorService.submit(new QueryTask(this, paramPackageReport, paramString, paramRequestBodyProvider));
                // Overwrites any stale or invalid pending entry, so later callers with this key
                // share the new future.
                this.pendingRequests.put(cacheKey, new PendingRequest(future));
            }
        }
        try {
            // Blocks until the task finishes. Callers sharing a future all get the same response
            // object.
            return (GrsResponse) future.get();
        } catch (CancellationException cancellationException) {
            Logger.w(Hc66c0fba._se_v1("").intern(), Hc66c0fba._se_v1("").intern(), cancellationException);
        } catch (ExecutionException executionException) {
            Logger.w(Hc66c0fba._se_v1("").intern(), Hc66c0fba._se_v1("").intern(), executionException);
        } catch (InterruptedException interruptedException) {
            Logger.w(Hc66c0fba._se_v1("").intern(), Hc66c0fba._se_v1("").intern(), interruptedException);
        }
        // Cancellation, a task failure or an interrupt is logged and yields null.
        return null;
    }

    private void notifyResult(GrsResponse paramGrsResponse, ResultCallback paramResultCallback) {
        // A null callback means the result is dropped. Otherwise a null response goes to onError
        // and any other response goes to onResult.
        if (paramResultCallback != null) {
            String str = Hc66c0fba._se_v1("").intern();
            if (paramGrsResponse == null) {
                Logger.v(str, Hc66c0fba._se_v1("").intern());
                paramResultCallback.onError();
            } else {
                Logger.v(str, Hc66c0fba._se_v1("").intern());
                paramResultCallback.onResult(paramGrsResponse);
            }
        }
    }

    public void setQueryParams(GrsQueryParams paramGrsQueryParams) {
        this.queryParams = paramGrsQueryParams;
    }

    public void asyncQuery(PackageReport paramPackageReport, ResultCallback paramResultCallback, String paramString, RequestBodyProvider paramRequestBodyProvider) {
        // Goes straight to the pool without the pendingRequests dedupe; the task itself is given
        // the callback.
        this.executorService.execute(new AsyncQueryTask(this, paramPackageReport, paramString, paramRequestBodyProvider, paramResultCallback));
    }

    public void removeRequest(String paramString) {
        synchronized (this.lock) {
            // Takes the same lock as syncQuery, so a removal cannot land between its lookup and
            // its put.
            this.pendingRequests.remove(paramString);
            return;
        }
    }
}
