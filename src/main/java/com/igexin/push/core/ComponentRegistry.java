package com.igexin.push.core;

/** Shared settings of the push core's parts: the period of the connection check task, in ms. */
public final class ComponentRegistry {
    private static final ComponentRegistry INSTANCE = new ComponentRegistry();

    /** Period of the check task (heartbeat while connected); the keep-alive task's base period. */
    public long checkInterval = 1200000L;

    private ComponentRegistry() {
    }

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    /** The check task's period, in ms. */
    public long getTaskExecutor() {
        return checkInterval;
    }
}
