/*
 * Reads installed package version codes through the PackageManager of the context given at
 * construction.
 */
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageManagerHelper {
    private final PackageManager packageManager;

    public PackageManagerHelper(Context context) {
        this.packageManager = context.getPackageManager();
    }

    /**
     * @return the installed version code, or 0 when the package is not installed
     */
    public int getPackageVersionCode(String packageName) {
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return 0;
        }
    }
}
