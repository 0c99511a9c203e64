/*
 * Chainable builder: each put returns the same object, so fields can be added in one expression.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/**
 * Fields of one analytics event, in insertion order.
 */
public class HianalyticsBaseData {
    private final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public HianalyticsBaseData put(String key, String value) {
        data.put(key, value);
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        data.put(key, String.valueOf(value));
        return this;
    }

    public HianalyticsBaseData put(LinkedHashMap<String, String> values) {
        if (values != null) {
            // A null map is ignored. Keys already present take the new value but keep their first
            // position.
            data.putAll(values);
        }
        return this;
    }

    public LinkedHashMap<String, String> get() {
        // Returns the live map, so later puts still show up in it.
        return data;
    }
}
