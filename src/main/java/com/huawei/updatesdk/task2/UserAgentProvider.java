/*
 * Builds and caches a user-agent string from the app's package name, its version name and the
 * device brand.
 */
package com.huawei.updatesdk.task2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;
import com.huawei.updatesdk.framework.app.context.AppContextHolder;
import com.huawei.updatesdk.logging.Logger;

public final class UserAgentProvider {

    private static String cachedUserAgent;

    /**
     * On success the result is cached and reused; on any exception it logs and returns null
     * without caching, so the next call tries again.
     */
    public static String getUserAgent() {
        if (cachedUserAgent != null) {
            return cachedUserAgent;
        }

        Context target = AppContextHolder.getInstance().getContext();
        try {
            String packageName = target.getPackageName();
            PackageInfo packageInfo = target.getPackageManager().getPackageInfo(target.getPackageName(), 0);
            if (packageInfo != null) {
                // The version name is appended with no separator, so package "com.example" at
                // version "1.2" gives "com.example1.2" before the separator and brand.
                packageName = packageName + packageInfo.versionName;
            }
            String brand = Build.BRAND;
            // A null or empty brand is replaced by fixed text, so the string still ends with a
            // brand part.
            if (TextUtils.isEmpty(brand)) {
                brand = Hc66c0fba._se_v1("").intern();
            }
            packageName = packageName + Hc66c0fba._se_v1("").intern() + brand;
            cachedUserAgent = packageName;
            return packageName;
        } catch (Exception e) {
            Logger.error(Hc66c0fba._se_v1("").intern(), Hc66c0fba._se_v1("").intern() + e.toString());
        }
        return null;
    }
}
