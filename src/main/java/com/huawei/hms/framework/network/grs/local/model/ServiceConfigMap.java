package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The service configs of one configuration file, by service name, with its name and timestamp.
 */
public class ServiceConfigMap {
    private final Map<String, ServiceConfig> services = new ConcurrentHashMap<>(16);
    private String name;
    private long timestamp;

    public ServiceConfig a(String serviceName) {
        return serviceName == null ? null : services.get(serviceName);
    }

    public void a(String serviceName, ServiceConfig config) {
        services.put(serviceName, config);
    }

    /** Sets the name of the configuration. */
    public void b(String name) {
        this.name = name;
    }

    public String b() {
        return name;
    }

    public void a(long timestamp) {
        this.timestamp = timestamp;
    }
}
