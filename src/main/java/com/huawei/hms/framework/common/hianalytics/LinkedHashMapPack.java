/*
 * Fluent builder whose puts return itself. Numbers are kept as decimal text, and a repeated key
 * replaces the value in its first position.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/**
 * Collects report fields as strings, in insertion order.
 */
public class LinkedHashMapPack {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public LinkedHashMapPack put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public LinkedHashMapPack put(String key, long value) {
        map.put(key, String.valueOf(value));
        return this;
    }

    public LinkedHashMap<String, String> getAll() {
        // Returns the live map, not a copy.
        return map;
    }
}
