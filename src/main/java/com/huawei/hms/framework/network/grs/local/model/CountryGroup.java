package com.huawei.hms.framework.network.grs.local.model;

import java.util.Set;

/**
 * A named group of countries; its id names the endpoint the group is routed to.
 */
public class CountryGroup {
    private String id;
    private String name;
    private String description;
    private Set<String> countries;

    public void b(String id) {
        this.id = id;
    }

    public String b() {
        return id;
    }

    public void c(String name) {
        this.name = name;
    }

    public void a(String description) {
        this.description = description;
    }

    public void a(Set<String> countries) {
        this.countries = countries;
    }

    public Set<String> a() {
        return countries;
    }
}
