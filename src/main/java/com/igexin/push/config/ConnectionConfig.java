package com.igexin.push.config;

/** Settings of the push connection. */
public final class ConnectionConfig {
    /** Seconds a sent packet waits for its response; 0 or less takes the default. */
    public static volatile int responseTimeout;

    private ConnectionConfig() {
    }
}
