package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Maps an entry of the loaded server list to the package that is to be verified.
 */
public final class InstalledPackageResolver {
    private InstalledPackageResolver() {
    }

    /**
     * @return the entry when a package of that name is installed, else ""
     */
    public static String resolve(Context context, String serverEntry) {
        if (context == null || TextUtils.isEmpty(serverEntry)) {
            return "";
        }
        try {
            context.getPackageManager().getPackageInfo(serverEntry.trim(), 0);
            return serverEntry.trim();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
