package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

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

public class e implements a {
    private static final String TAG = "";

    private ArrayList<Future<f>> futures = new ArrayList<Future<f>>();

    private Context context;

    private com.huawei.hms.framework.network.grs.c.b.d configStore;

    private com.huawei.hms.framework.network.grs.c.b.c packageReport;

    private GrsBaseInfo baseInfo;

    private com.huawei.hms.framework.network.grs.a.a listener;

    private ArrayList<f> responses = new ArrayList<f>();

    private f lastResponse;

    private JSONArray events = new JSONArray();

    // Built from the query template; tried when the cache urls answer 404 or 401
    private ArrayList<String> queryUrls = new ArrayList<String>();

    // Built from the cache template; tried first
    private ArrayList<String> cacheUrls = new ArrayList<String>();

    private long timeoutSeconds = 1;

    public e(com.huawei.hms.framework.network.grs.c.b.c packageReport,
        com.huawei.hms.framework.network.grs.a.a listener) {
        this.packageReport = packageReport;
        this.baseInfo = packageReport.b();
        this.context = packageReport.a();
        this.listener = listener;
        buildUrls();
    }

    // Lets other classes run the cache url query with its fallback on the given instance
    public static f a(e query, ExecutorService executor, String serviceName,
        com.huawei.hms.framework.network.grs.a.c requestBodyProvider) {
        return query.queryWithFallback(executor, serviceName, requestBodyProvider);
    }

    private f queryList(ExecutorService executor, ArrayList<String> urls, String serviceName,
        com.huawei.hms.framework.network.grs.a.c requestBodyProvider) {
        f result = null;
        for (int i = 0, length = urls.size(); i < length; i++) {
            boolean miss = false;
            String url = urls.get(i);
            //判空处理，避免抛空指针异常。
            if (!TextUtils.isEmpty(url)) {
                Future<f> future = executor
                    .submit(new b(url, i, this, context, serviceName, baseInfo, requestBodyProvider)
                        .g());
                futures.add(future);
                try {
                    result = future.get(timeoutSeconds, TimeUnit.SECONDS);
                    if (result == null || !result.m()) {
                        miss = true;
                    } else {
                        Logger.i(TAG, StringDecoder._se_v1("").intern());
                    }
                } catch (CancellationException cancellationEx) {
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
        return collectResults(result);
    }

    private f collectResults(f result) {
        // 收集所有结果
        for (int i = 0, length = futures.size(); i < length; i++) {
            try {
                if (result != null && result.m()) {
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

    private f queryWithFallback(ExecutorService executor, String serviceName,
        com.huawei.hms.framework.network.grs.a.c requestBodyProvider) {
        long start = SystemClock.elapsedRealtime();
        f result = queryList(executor, cacheUrls, serviceName, requestBodyProvider);
        int httpCode = (result == null) ? 0 : result.b();
        Logger.v(TAG, StringDecoder._se_v1("").intern(), httpCode);
        if (httpCode == HttpURLConnection.HTTP_NOT_FOUND || httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            if (TextUtils.isEmpty(getConfiguredAppName()) && TextUtils.isEmpty(baseInfo.getAppName())) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                return null;
            }
            futures.clear();
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            result = queryList(executor, queryUrls, serviceName, requestBodyProvider);
        }

        long dur = SystemClock.elapsedRealtime() - start;

        h.a(new ArrayList<f>(responses), dur, events, context);
        return result;
    }

    private void buildUrls() {

        // config
        com.huawei.hms.framework.network.grs.c.b.d configStore =
            com.huawei.hms.framework.network.grs.c.a.a.a(context);
        if (configStore == null) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        } else {
            a(configStore);
        }

        List<String> bases = configStore.a();
        if (bases == null || bases.size() <= 0) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        } else if (bases.size() > 10) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        String queryUriTemplate = configStore.c();
        String cacheUriTemplate = configStore.b();

        String uri, tempUri;
        String temp = StringDecoder._se_v1("").intern();
        if (bases.size() > 0) {
            for (String base : bases) {
                if (!base.startsWith(StringDecoder._se_v1("").intern())) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern());
                    continue;
                }
                uri = new StringBuilder().append(base).append(String
                    .format(Locale.ROOT, queryUriTemplate,
                        (TextUtils.isEmpty(getConfiguredAppName())) ? baseInfo.getAppName() : getConfiguredAppName()))
                    .toString();
                tempUri = baseInfo.getGrsReqParamJoint(false, false, temp, context);
                if (!TextUtils.isEmpty(tempUri)) {
                    uri = new StringBuilder().append(uri).append(StringDecoder._se_v1("").intern())
                        .append(tempUri).toString();
                }
                queryUrls.add(uri);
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

    private String getConfiguredAppName() {
        String appName = "";
        com.huawei.hms.framework.network.grs.b.b serviceLookup =
            com.huawei.hms.framework.network.grs.b.b.a(context.getPackageName(), baseInfo);
        com.huawei.hms.framework.network.grs.local.model.a scMap =
            (serviceLookup != null) ? serviceLookup.a() : null;
        if (scMap != null) {
            appName = scMap.b();
            Logger.v(TAG, StringDecoder._se_v1("").intern(), appName);
        }
        return appName;
    }

    public com.huawei.hms.framework.network.grs.c.b.d a() {
        return configStore;
    }

    public f a(final ExecutorService executor, final String serviceName,
        final com.huawei.hms.framework.network.grs.a.c requestBodyProvider) {
        f ret = null;
        if (queryUrls == null || cacheUrls == null) {
            return ret;
        }
        try {
            com.huawei.hms.framework.network.grs.c.b.d configStore = a();
            int httpTimeout = configStore != null ? configStore.d() : 10;
            ret = (f) executor.submit(new d(this, executor, serviceName, requestBodyProvider))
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
            Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
        }
        return ret;
    }

    public void a(com.huawei.hms.framework.network.grs.c.b.d configStore) {
        this.configStore = configStore;
    }

    @Override
    public synchronized void a(f response) {
        responses.add(response);
        if (lastResponse != null && lastResponse.m()) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (response.l()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            com.huawei.hms.framework.network.grs.d.d.a(baseInfo.getGrsParasKey(false, true, context),
                new com.huawei.hms.framework.network.grs.d.d.a(response.j(), SystemClock.elapsedRealtime()));
            return;
        }

        if (!response.m()) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        lastResponse = response;

        listener.a(baseInfo, response, context, packageReport);
        for (int i = 0; i < futures.size(); i++) {
            if (!queryUrls.get(i).equals(response.k()) && !cacheUrls.get(i).equals(response.k())
                && !futures.get(i).isCancelled()) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                futures.get(i).cancel(true);
            }
        }
    }
}
