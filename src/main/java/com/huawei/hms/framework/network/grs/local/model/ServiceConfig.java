package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One service: how it is routed, its country groups and its endpoints by name.
 */
public class ServiceConfig {
    private final Map<String, ServiceEndpoint> endpoints = new HashMap<>(16);
    private String name;
    private String routeBy;
    private List<CountryGroup> countryGroups;

    public void b(String name) {
        this.name = name;
    }

    public void c(String routeBy) {
        this.routeBy = routeBy;
    }

    public String b() {
        return routeBy;
    }

    public void a(List<CountryGroup> groups) {
        this.countryGroups = groups;
    }

    public List<CountryGroup> a() {
        return countryGroups;
    }

    public void a(String endpointName, ServiceEndpoint endpoint) {
        endpoints.put(endpointName, endpoint);
    }

    /** @return the endpoint of that name, null when absent or the name is null */
    public ServiceEndpoint a(String endpointName) {
        return endpointName == null ? null : endpoints.get(endpointName);
    }
}
