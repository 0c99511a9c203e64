package com.igexin.base.util;

import android.content.Context;

public final class InvokeUtil {
    private InvokeUtil() {
    }

    /** The running application, found through the framework's ActivityThread; null when not reachable. */
    public static Context findAppContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
