package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * A named endpoint of a service with its parameters (key to url).
 */
public class ServiceEndpoint {
    private String name;
    private Map<String, String> params;

    public void a(String name) {
        this.name = name;
    }

    public String b() {
        return name;
    }

    public void a(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> a() {
        return params;
    }
}
