package com.igexin.push.core;

import com.igexin.sdk.PushService;

/** Fixed names of the push core. */
public final class CoreConstants {
    public static final String serviceClassName = PushService.class.getName();

    private CoreConstants() {
    }
}
