/*
 * Queries the GRS servers for one package's routes. The constructor loads a ConfigStore and builds
 * a cache url and a query url for each accepted base url. query() submits a FallbackQueryTask and
 * waits up to the configured timeout. That task tries the cache urls one by one, switches to the
 * query urls on a 404 or 401 answer, and reports all collected responses with the elapsed time.
 * Each request reports back to onResponse, which records it, keeps the first success, passes that
 * to the listener and cancels the other requests. The futures, responses and lastResponse fields
 * are shared between the querying thread and those callbacks.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.CacheConfigLoader;
import com.huawei.hms.framework.network.grs.cache.RequestBodyProvider;
import com.huawei.hms.framework.network.grs.config.AppServiceConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfigMap;
import com.huawei.hms.framework.network.grs.request.report.ConfigStore;
import com.huawei.hms.framework.network.grs.request.report.PackageReport;
import com.huawei.hms.framework.network.grs.utils.ExpiringCache;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

/**
 * Each BaseRequest created here gets this object as its callback, which ties every request to
 * onResponse.
 */
public class GrsServerQuery implements RequestCallback {
    private static final String TAG = "";

    /**
     * Futures of the requests started so far, in start order; onResponse pairs index i with index
     * i of queryUrls and cacheUrls.
     */
    private ArrayList<Future<GrsResponse>> futures = new ArrayList<Future<GrsResponse>>();

    private Context context;

    private ConfigStore configStore;

    private PackageReport packageReport;

    private GrsBaseInfo baseInfo;

    private com.huawei.hms.framework.network.grs.a.GrsSuccessListener listener;

    /**
     * Every response passed to onResponse, successful or not; a copy goes into the report at the
     * end of queryWithFallback.
     */
    private ArrayList<GrsResponse> responses = new ArrayList<GrsResponse>();

    /**
     * The first successful response. Once it is set, later responses are only recorded.
     */
    private GrsResponse lastResponse;

    /**
     * Sent to GrsReporter.report together with the responses and the duration.
     */
    private JSONArray events = new JSONArray();

    // Built from the query template; tried when the cache urls answer 404 or 401
    private ArrayList<String> queryUrls = new ArrayList<String>();

    // Built from the cache template; tried first
    private ArrayList<String> cacheUrls = new ArrayList<String>();

    /**
     * Seconds each url gets in queryList before the next one is tried. The request keeps running
     * and may be waited on again in collectResults.
     */
    private long timeoutSeconds = 1;

    /**
     * buildUrls runs here. An instance whose config cannot be loaded, or has no base urls, is left
     * with empty url lists.
     */
    public GrsServerQuery(PackageReport packageReport,
        com.huawei.hms.framework.network.grs.a.GrsSuccessListener listener) {
        this.packageReport = packageReport;
        this.baseInfo = packageReport.getBaseInfo();
        this.context = packageReport.getContext();
        this.listener = listener;
        buildUrls();
    }

    // Lets other classes run the cache url query with its fallback on the given instance
    public static GrsResponse queryWithFallback(GrsServerQuery query, ExecutorService executor, String serviceName,
        RequestBodyProvider requestBodyProvider) {
        return query.queryWithFallback(executor, serviceName, requestBodyProvider);
    }

    /**
     * Tries the urls in order, each on the executor with a short wait. The next url is tried when
     * a url is empty, or its result is null or unsuccessful, or the wait fails with an
     * ExecutionException or times out. A success stops the loop. Example with two urls: the first
     * times out after timeoutSeconds and the second succeeds, so the loop ends at i = 1.
     */
    private GrsResponse queryList(ExecutorService executor, ArrayList<String> urls, String serviceName,
        RequestBodyProvider requestBodyProvider) {
        GrsResponse result = null;
        for (int i = 0, length = urls.size(); i < length; i++) {
            boolean miss = false;
            String url = urls.get(i);
            //判空处理，避免抛空指针异常。
            if (!TextUtils.isEmpty(url)) {
                // The url's position i becomes the request id, and the future is kept so that
                // collectResults and onResponse can reach it.
                Future<GrsResponse> future = executor
                    .submit(new BaseRequest(url, i, this, context, serviceName, baseInfo, requestBodyProvider)
                        .g());
                futures.add(future);
                try {
                    result = future.get(timeoutSeconds, TimeUnit.SECONDS);
                    if (result == null || !result.isSuccess()) {
                        miss = true;
                    } else {
                        Logger.i(TAG, StringDecoder._se_v1("").intern());
                    }
                } catch (CancellationException cancellationEx) {
                    // A cancelled wait, like the interrupted one below, leaves miss false, so the
                    // loop stops here and the started futures are waited on in collectResults.
                    Logger.i(TAG, StringDecoder._se_v1("").intern());
                } catch (ExecutionException executionEx) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), executionEx);
                    miss = true;
                } catch (InterruptedException interruptedEx) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), interruptedEx);
                } catch (TimeoutException timeoutEx) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern());
                    miss = true;
                }
            } else {
                miss = true;
            }
            if (!miss) {
                // some url success
                Logger.v(TAG, StringDecoder._se_v1("").intern());
                break;
            }
        }
        // A successful result passes through collectResults unchanged.
        return collectResults(result);
    }

    /**
     * Waits on the started futures in order until one gives a successful result, allowing up to 40
     * seconds each, and cancels any future that times out. If none succeeds, it returns the last
     * value it obtained. That can be an unsuccessful response, or the result passed in when every
     * wait failed.
     */
    private GrsResponse collectResults(GrsResponse result) {
        // 收集所有结果
        for (int i = 0, length = futures.size(); i < length; i++) {
            try {
                if (result != null && result.isSuccess()) {
                    break;
                }
                result = futures.get(i).get(40000, TimeUnit.MILLISECONDS);
            } catch (CancellationException cancellationEx) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
            } catch (ExecutionException executionEx) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), executionEx);

            } catch (InterruptedException interruptedEx) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), interruptedEx);

            } catch (TimeoutException timeoutEx) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());

                if (!futures.get(i).isCancelled()) {
                    futures.get(i).cancel(true);
                }
            }
        }
        return result;
    }

    private GrsResponse queryWithFallback(ExecutorService executor, String serviceName,
        RequestBodyProvider requestBodyProvider) {
        long start = SystemClock.elapsedRealtime();
        GrsResponse result = queryList(executor, cacheUrls, serviceName, requestBodyProvider);
        // A missing result counts as code 0, which never triggers the fallback.
        int httpCode = (result == null) ? 0 : result.getHttpCode();
        Logger.v(TAG, StringDecoder._se_v1("").intern(), httpCode);
        // Only a 404 or 401 from the cache urls switches to the query urls. Even then an app name
        // must be known from the local config or from baseInfo, because the query urls embed it.
        // Otherwise null is returned and no report is made.
        if (httpCode == HttpURLConnection.HTTP_NOT_FOUND || httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            if (TextUtils.isEmpty(getConfiguredAppName()) && TextUtils.isEmpty(baseInfo.getAppName())) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                return null;
            }
            // Clearing the futures keeps collectResults for the second list from waiting on the
            // requests of the first list.
            futures.clear();
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            result = queryList(executor, queryUrls, serviceName, requestBodyProvider);
        }

        // The duration covers both url lists when the fallback ran.
        long dur = SystemClock.elapsedRealtime() - start;

        GrsReporter.report(new ArrayList<GrsResponse>(responses), dur, events, context);
        return result;
    }

    /**
     * Fills queryUrls and cacheUrls with one entry per accepted base, in the same order. If no
     * ConfigStore loads, or it has no base urls, it returns early with both lists empty. More than
     * 10 bases throw an IllegalArgumentException out of the constructor.
     */
    private void buildUrls() {

        // config
        ConfigStore configStore =
            CacheConfigLoader.loadConfig(context);
        if (configStore == null) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        } else {
            setConfigStore(configStore);
        }

        List<String> bases = configStore.getBaseUrls();
        if (bases == null || bases.size() <= 0) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        } else if (bases.size() > 10) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        String queryUriTemplate = configStore.getQueryUrlTemplate();
        String cacheUriTemplate = configStore.getCacheUrlTemplate();

        String uri, tempUri;
        String temp = StringDecoder._se_v1("").intern();
        if (bases.size() > 0) {
            for (String base : bases) {
                // A base without the required prefix is skipped for both lists, so the two lists
                // stay the same length.
                if (!base.startsWith(StringDecoder._se_v1("").intern())) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern());
                    continue;
                }
                // Query url: the base plus the query template formatted with the configured app
                // name, or with baseInfo's app name when none is configured. For example, template
                // "/grs/%s" and name "demo" give base + "/grs/demo".
                uri = new StringBuilder().append(base).append(String
                    .format(Locale.ROOT, queryUriTemplate,
                        (TextUtils.isEmpty(getConfiguredAppName())) ? baseInfo.getAppName() : getConfiguredAppName()))
                    .toString();
                // Request parameters from baseInfo are added after a separator only when they are
                // non-empty.
                tempUri = baseInfo.getGrsReqParamJoint(false, false, temp, context);
                if (!TextUtils.isEmpty(tempUri)) {
                    uri = new StringBuilder().append(uri).append(StringDecoder._se_v1("").intern())
                        .append(tempUri).toString();
                }
                queryUrls.add(uri);
                // Cache url: the base plus the cache template as it stands, without formatting, so
                // it does not carry the app name in its path.
                uri = new StringBuilder().append(base).append(cacheUriTemplate).toString();
                tempUri = baseInfo.getGrsReqParamJoint(false, false, getConfiguredAppName(), context);
                if (!TextUtils.isEmpty(tempUri)) {
                    uri = new StringBuilder().append(uri).append(StringDecoder._se_v1("").intern())
                        .append(tempUri).toString();
                }
                cacheUrls.add(uri);
            }
        }
        Logger.v(TAG, StringDecoder._se_v1("").intern(), queryUrls, cacheUrls);
    }

    /**
     * Reads the app name from the package's parsed local config. It is "" when no parser or config
     * is set, and null when the config has no name; callers check it with TextUtils.isEmpty, which
     * accepts both.
     */
    private String getConfiguredAppName() {
        String appName = "";
        AppServiceConfig serviceLookup =
            AppServiceConfig.getInstance(context.getPackageName(), baseInfo);
        ServiceConfigMap scMap =
            (serviceLookup != null) ? serviceLookup.a() : null;
        if (scMap != null) {
            appName = scMap.b();
            Logger.v(TAG, StringDecoder._se_v1("").intern(), appName);
        }
        return appName;
    }

    public ConfigStore getConfigStore() {
        return configStore;
    }

    /**
     * Returns null on any failure or when the overall wait runs out. The wait is the config's
     * timeoutSeconds, or 10 seconds when there is no config.
     */
    public GrsResponse query(final ExecutorService executor, final String serviceName,
        final RequestBodyProvider requestBodyProvider) {
        GrsResponse ret = null;
        if (queryUrls == null || cacheUrls == null) {
            return ret;
        }
        try {
            ConfigStore configStore = getConfigStore();
            int httpTimeout = configStore != null ? configStore.getTimeoutSeconds() : 10;
            // A timeout here does not cancel the submitted task, which keeps running its requests.
            ret = executor.submit(new FallbackQueryTask(this, executor, serviceName, requestBodyProvider))
                .get(httpTimeout, TimeUnit.SECONDS);
        } catch (CancellationException cancellationEx) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
        } catch (ExecutionException executionEx) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), executionEx);
        } catch (InterruptedException interruptedEx) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), interruptedEx);
        } catch (TimeoutException timeoutEx) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        } catch (Exception ex) {
            // This catch-all also turns runtime exceptions into a null result, e.g. the
            // RejectedExecutionException from an executor that has been shut down.
            Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
        }
        return ret;
    }

    public void setConfigStore(ConfigStore configStore) {
        this.configStore = configStore;
    }

    @Override
    public synchronized void onResponse(GrsResponse response) {
        responses.add(response);
        if (lastResponse != null && lastResponse.isSuccess()) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        // A service-unavailable answer stores an ExpiringCache entry under the answer cache key,
        // built from the response's max age and the current elapsed time, and is not treated as a
        // success.
        if (response.isServiceUnavailable()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            ExpiringCache.putEntry(baseInfo.getGrsParasKey(false, true, context),
                new ExpiringCache.Entry(response.getMaxAge(), SystemClock.elapsedRealtime()));
            return;
        }

        if (!response.isSuccess()) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        // Only the first success reaches this point: it is kept, handed to the listener, and the
        // other requests are cancelled.
        lastResponse = response;

        listener.onSuccess(baseInfo, response, context, packageReport);
        // Index i of futures is matched with index i of both url lists. A future is left running
        // only when it is already cancelled or either url at that index equals the response's
        // token.
        for (int i = 0; i < futures.size(); i++) {
            if (!queryUrls.get(i).equals(response.getToken()) && !cacheUrls.get(i).equals(response.getToken())
                && !futures.get(i).isCancelled()) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                futures.get(i).cancel(true);
            }
        }
    }
}
