package com.igexin.assist.sdk;

import com.igexin.assist.control.AbstractPushManager;

/** Holds the maker's push channel in use; none until one is set. */
public final class AssistSdk {
    private static final AssistSdk INSTANCE = new AssistSdk();
    public AbstractPushManager pushManager;

    private AssistSdk() {
    }

    public static AssistSdk getInstance() {
        return INSTANCE;
    }
}
