package com.igexin.base.config;

/** Reads of setting values that may be unset. */
public final class ConfigUtil {
    private ConfigUtil() {
    }

    /** The value, or the default when it is unset. */
    public static String getValue(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }
}
