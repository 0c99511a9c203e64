package com.meizu.cloud.pushsdk.base;

import android.content.Context;

/**
 * Facts about the app that hosts the push SDK.
 */
public class AppInfoHelper {

    // Messages handled in this process are for the app's own package
    public static String getTargetPackageName(Context context) {
        return context.getPackageName();
    }
}
