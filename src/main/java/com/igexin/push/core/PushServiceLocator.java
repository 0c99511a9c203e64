package com.igexin.push.core;

import android.content.Context;

/** Where the push service and its context are found. */
public final class PushServiceLocator {
    public static Context appContext;

    private PushServiceLocator() {
    }
}
