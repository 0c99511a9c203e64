package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

/**
 * Platform level checks.
 */
public class MinSdkChecker {

    // Icon drawables and immutable pending intents need API 23
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // A message is handed on as text when the receiving package is installed here
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        return MzSystemUtils.isPackageInstalled(context, packageName);
    }
}
