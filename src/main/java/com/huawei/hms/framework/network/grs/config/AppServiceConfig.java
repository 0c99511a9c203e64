package com.huawei.hms.framework.network.grs.config;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfigMap;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The route config of one app package, once its parser has been set (see GrsClient).
 */
public class AppServiceConfig {
    private static final Map<String, AppServiceConfig> INSTANCES = new ConcurrentHashMap<>(16);

    private volatile GrsLocalConfigParser parser;

    /** @return the config of the package, never null */
    public static AppServiceConfig getInstance(String packageName, GrsBaseInfo baseInfo) {
        return INSTANCES.computeIfAbsent(packageName, k -> new AppServiceConfig());
    }

    public GrsLocalConfigParser getParser() {
        return parser;
    }

    public void setParser(GrsLocalConfigParser parser) {
        this.parser = parser;
    }

    /** @return the names of the configured services */
    public Set<String> getServices() {
        GrsLocalConfigParser p = parser;
        return p == null ? Collections.<String>emptySet() : p.getServiceNames();
    }

    /** @return the parsed config, null when none */
    public ServiceConfigMap a() {
        GrsLocalConfigParser p = parser;
        return p == null ? null : p.getLocalConfig();
    }
}
