/*
 * Returns a URL for one fixed service and interface, read first from stored preferences, and
 * queries the server when no URL is stored or the stored expiry time has passed. When refreshing,
 * it records the service in a package report and merges that report into text held by the request
 * body provider. A synchronous call then parses the server response. An asynchronous call only
 * starts the query and returns the stored value, which may be empty.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.ServiceUrlParser;
import com.huawei.hms.framework.network.grs.cache.GrsQueryParams;
import com.huawei.hms.framework.network.grs.cache.RequestBodyProvider;
import com.huawei.hms.framework.network.grs.request.report.PackageReport;
import com.huawei.hms.framework.network.grs.utils.ExpiryChecker;

import org.json.JSONException;

public class GrsRouteQuery {

    private Context context;

    private GrsQueryParams cache;

    private GrsBaseInfo baseInfo;

    /**
     * The cache must not be null, because queryUrl reads preferences and the request controller
     * from it.
     */
    public GrsRouteQuery(Context context, GrsQueryParams cache, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
        this.cache = cache;

    }

    public String queryUrl(boolean sync) {
        String cacheResult = this.cache.getPreferences().getString(StringDecoder._se_v1("").intern(),
            "");

        String service = StringDecoder._se_v1("").intern();
        String interfaceId = StringDecoder._se_v1("").intern();

        String cacheUrl = ServiceUrlParser.getUrl(cacheResult, service, interfaceId);
        Logger.i(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern() + cacheUrl);

        // expire stays 0 when the stored text is empty, fails the pattern, or cannot be parsed;
        // ExpiryChecker decides whether 0 counts as expired.
        long expire = 0;
        String expireTime = this.cache.getPreferences()
            .getString(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(expireTime)
            && expireTime.matches(StringDecoder._se_v1("").intern())) {
            try {
                // Even after the pattern check, parsing can fail; the error is logged and expire
                // keeps 0.
                expire = Long.parseLong(expireTime);
            } catch (NumberFormatException exNR) {
                Logger.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), exNR);
            }
        }

        // Query the server when nothing is cached or the cached entry has expired
        if (TextUtils.isEmpty(cacheUrl) || ExpiryChecker.isExpired(Long.valueOf(expire))) {
            PackageReport report = new PackageReport(this.baseInfo, this.context);
            report.addValue(service);

            RequestBodyProvider provider = this.cache.getRequestBodyProvider();
            if (provider != null) {
                String reportKey = StringDecoder._se_v1("").intern();
                String reportStr = provider.getString(reportKey, "");
                // If merging throws, jsonStr stays empty and the check below leaves the provider's
                // stored report unchanged.
                String jsonStr = "";
                try {
                    jsonStr = JsonArrayMerger.merge(reportStr, report.toJson());
                } catch (JSONException exNR) {
                    Logger.w(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), exNR);
                }
                if (!TextUtils.isEmpty(jsonStr)) {
                    provider.putString(reportKey, jsonStr);
                }
            }

            if (sync) {
                GrsResponse response = this.cache.getRequestController()
                    .syncQuery(report, service, provider);
                // A null response keeps the stored URL; otherwise the parsed body replaces it,
                // even when that result is empty.
                if (response != null) {
                    cacheUrl = ServiceUrlParser.getUrl(response.getBody(), service, interfaceId);
                }
                Logger.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + cacheUrl);
            } else {
                // Nothing waits for the asynchronous query, so the stored value, possibly empty or
                // expired, is returned at once.
                Logger.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
                this.cache.getRequestController()
                    .asyncQuery(report, null, service, provider);
            }
        }

        return cacheUrl;
    }
}
