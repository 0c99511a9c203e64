package com.xiaomi.push;

import android.content.Context;

/** Facts about the app the push client runs in. */
public final class AppInfo {
    private AppInfo() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
