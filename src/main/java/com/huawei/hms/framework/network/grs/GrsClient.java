/*
 * The constructor sets up all the state. It opens two SharedPreferences stores named after the
 * package, ".grs.result" for answers and ".grs.request" for request bodies. It also takes the
 * query manager shared by every client and the package's app parser, which is created once per
 * package and then reused. synGetGrsUrl calls the manager's syncQuery on the calling thread.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.cache.GrsQueryParams;
import com.huawei.hms.framework.network.grs.cache.RequestBodyProvider;
import com.huawei.hms.framework.network.grs.config.AppServiceConfig;
import com.huawei.hms.framework.network.grs.config.GrsLocalConfigParser;
import com.huawei.hms.framework.network.grs.config.GrsResponseParser;
import com.huawei.hms.framework.network.grs.config.LocalConfigParser;
import com.huawei.hms.framework.network.grs.request.GrsQueryManager;
import com.huawei.hms.framework.network.grs.request.GrsResponse;
import com.huawei.hms.framework.network.grs.request.report.PackageReport;
import com.huawei.hms.framework.network.grs.utils.ExpiryChecker;

/**
 * Finds the url of a service: the kept server answer while it is fresh, else a new GRS query,
 * else the app's local route config, else the SDK's.
 */
public class GrsClient {
    private static final GrsQueryManager MANAGER = new GrsQueryManager();

    private final Context context;
    private final GrsBaseInfo baseInfo;
    private final GrsQueryParams queryParams;
    private final GrsLocalConfigParser appConfig;
    private final GrsLocalConfigParser sdkConfig;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        // The application context is kept so that a client doesn't hold on to an activity.
        this.context = context.getApplicationContext();
        this.baseInfo = baseInfo;
        String pkg = this.context.getPackageName();
        this.queryParams = new GrsQueryParams(new RequestBodyProvider(this.context, pkg + ".grs.result"),
                new RequestBodyProvider(this.context, pkg + ".grs.request"), MANAGER);
        AppServiceConfig config = AppServiceConfig.getInstance(pkg, baseInfo);
        // Only the first client of a package sets the parser; later clients reuse it.
        if (config.getParser() == null) {
            config.setParser(new GrsResponseParser(this.context, true));
        }
        this.appConfig = config.getParser();
        this.sdkConfig = new LocalConfigParser(this.context, true);
    }

    /**
     * @return the url, or null when none is known
     */
    public String synGetGrsUrl(String serviceName, String key) {
        // Answers are keyed by the package and the base-info fields. For package p with only
        // appName news and serCountry CN set, the key is "p|news|CN||".
        String cacheKey = baseInfo.getGrsParasKey(false, true, context);
        String url = ServiceUrlParser.getUrl(queryParams.getPreferences().getString(cacheKey, ""), serviceName, key);
        // The kept url is returned only when it is present and still fresh by its stored expiry.
        if (!TextUtils.isEmpty(url) && !ExpiryChecker.isExpired(expiry(cacheKey))) {
            return url;
        }
        GrsResponse response = MANAGER.syncQuery(new PackageReport(baseInfo, context), serviceName,
                queryParams.getRequestBodyProvider());
        if (response != null) {
            String fresh = ServiceUrlParser.getUrl(response.getBody(), serviceName, key);
            // A query answer that lacks the url falls through to the kept url.
            if (!TextUtils.isEmpty(fresh)) {
                return fresh;
            }
        }
        // When the query gives nothing, a stale kept url still takes priority over the local
        // configs.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        String local = appConfig.getServiceValue(context, queryParams, baseInfo, serviceName, key, true);
        // The SDK's own config is read only when the app's config gives nothing.
        if (TextUtils.isEmpty(local)) {
            local = sdkConfig.getServiceValue(context, queryParams, baseInfo, serviceName, key, true);
        }
        return local;
    }

    private Long expiry(String cacheKey) {
        try {
            // A missing value reads as "0", and a value that is not a number also gives 0.
            return Long.parseLong(queryParams.getPreferences().getString(cacheKey + GrsQueryParams.EXPIRY_SUFFIX, "0"));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
