/*
 * Maps a service name to a ServerUrlProvider, creating one per non-empty name and caching it so
 * later lookups return the same instance. A null or empty name gets a fresh ServiceVerifyProvider
 * that is never cached.
 */
package com.huawei.updatesdk.channel;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderFactory {
    // One provider instance per service name
    private static final Map<String, ServerUrlProvider> providers = new ConcurrentHashMap<>();

    public static ServerUrlProvider getProvider(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return new ServiceVerifyProvider();
        }
        if (providers.containsKey(serviceName)) {
            return (ServerUrlProvider) providers.get(serviceName);
        }
        Map map = providers;
        // Only the one fixed name built here gets an AssetServerUrlProvider; every other name gets
        // a ServiceVerifyProvider.
        ServerUrlProvider provider = Hc66c0fba._se_v1("").intern().equals(serviceName) ? new AssetServerUrlProvider() : new ServiceVerifyProvider();
        map.put(serviceName, provider);
        return (ServerUrlProvider) providers.get(serviceName);
    }
}
