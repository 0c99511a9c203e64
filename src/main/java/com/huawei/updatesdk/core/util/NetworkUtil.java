package com.huawei.updatesdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Gate before the server address is asked from the site-key app's content provider.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * @return false without a site key; true when the site-key app is installed;
     *         otherwise whether the caller may still use its cached address
     */
    public static boolean isRequestAllowed(Context context, String siteKey, boolean cacheEnabled) {
        if (context == null || TextUtils.isEmpty(siteKey)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(siteKey, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return cacheEnabled;
        }
    }
}
