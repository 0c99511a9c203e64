/*
 * Resolves the update server address for a service by asking the GRS client for a country-specific
 * URL. It falls back to the subclass's getFallbackUrl when there is no country code, when the
 * lookup throws, or when it returns empty. refreshServerUrl is a separate path: it is gated by
 * NetworkUtil and a one-day timestamp in ServerDataCache, reuses the cached URL within that
 * window, and otherwise starts a UriQueryTask and waits for it briefly.
 */
package com.huawei.updatesdk.channel;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.core.cache.ServerDataCache;
import com.huawei.updatesdk.core.util.NetworkUtil;
import com.huawei.updatesdk.framework.app.context.AppContextHolder;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.logging.Logger;
import com.huawei.updatesdk.service.otaupdate.UpdateConfig;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class ServerUrlProvider {

    /**
     * Does nothing by default; subclasses may override it to react to a URL reported by an update
     * check.
     */
    public void onUrlChanged(String url) {
    }

    public abstract void onServersLoaded(List<String> servers);

    public abstract String getServiceName();

    public abstract String getSiteKey();

    public abstract String getFallbackUrl(Context context);

    public String getServerUrl(Context context) {
        // Keyed by the country code from UpdateConfig, not by getSiteKey, which only the refresh
        // path uses.
        String siteKey = UpdateConfig.getInstance().getCountryCode();
        if (TextUtils.isEmpty(siteKey)) {
            UpdateLog.info(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            return getFallbackUrl(context);
        }
        return resolveGrsUrl(context, siteKey);
    }

    private String resolveGrsUrl(Context context, String siteKey) {
        String url;
        String tag = StringDecoder.decodeString("").intern();
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(siteKey);
            GrsClient gsrClient = new GrsClient(context, grsBaseInfo);
            String serviceName = getServiceName();
            url = gsrClient.synGetGrsUrl(serviceName, StringDecoder.decodeString("").intern());
        } catch (Throwable e) {
            UpdateLog.warn(tag, StringDecoder.decodeString("").intern() + e.toString());
            url = null;
        }

        if (TextUtils.isEmpty(url)) {
            UpdateLog.info(tag, StringDecoder.decodeString("").intern());
            return getFallbackUrl(context);
        } else {
            UpdateLog.info(tag, StringDecoder.decodeString("").intern() + extractHost(url));
            return url;
        }
    }

    /**
     * Keeps only the part before the first dot, for logging. With no dot, indexOf returns -1,
     * substring throws, and null is logged instead.
     */
    private String extractHost(String url) {
        if (url == null) {
            return null;
        }

        try {
            return url.substring(0, url.indexOf('.'));
        } catch (Exception e) {
            String message = e.toString();
            Logger.warn(StringDecoder.decodeString("").intern(), message);
            return null;
        }
    }

    public boolean isCacheEnabled() {
        return false;
    }

    private boolean needsRefresh(Context context, String siteKey) {
        if (!NetworkUtil.isRequestAllowed(context, siteKey, isCacheEnabled())) {
            return false;
        }

        long lastTimestamp = ServerDataCache.getInstance().getTimestamp(siteKey);
        // 一天内已获取过，直接使用缓存的地址
        if (Math.abs(System.currentTimeMillis() - lastTimestamp) < 86400000L) {
            String hostUrl = ServerDataCache.getInstance().getUrl(siteKey);
            // The cached URL is pushed into UpdateConfig, so callers get it without a network
            // request.
            UpdateConfig.getInstance().setServerUrl(hostUrl);

            return false;
        }

        return true;
    }

    public void refreshServerUrl() {
        Context context = AppContextHolder.getInstance().getContext();
        String siteKey = getSiteKey();
        if (!needsRefresh(context, siteKey)) {
            return;
        }

        // Locale.ROOT keeps the formatted query URL the same whatever the device locale is.
        String url = String.format(Locale.ROOT, StringDecoder.decodeString("").intern(), siteKey);

        AsyncTask<Void, Void, String> loadTask =
                new UriQueryTask(url, siteKey);
        loadTask.executeOnExecutor(Executors.newSingleThreadExecutor());

        try {
            // Blocks the caller for at most one second. A timeout or failure is only logged, and
            // the task is not cancelled, so it may still finish later.
            loadTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            String message = StringDecoder.decodeString("").intern() + e.toString();
            UpdateLog.error(StringDecoder.decodeString("").intern(), message);
        }
    }
}
