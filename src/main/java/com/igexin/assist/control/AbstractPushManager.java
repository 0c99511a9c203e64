package com.igexin.assist.control;

/** A phone maker's push channel that the SDK may use beside its own. */
public abstract class AbstractPushManager {
    public abstract boolean isSupport();

    public abstract String getBrandCode();
}
