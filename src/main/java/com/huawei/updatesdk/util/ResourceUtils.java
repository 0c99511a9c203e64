/*
 * Looks up Android resource ids by name in the app's own package, with one helper per resource
 * type and a variant that returns the string text itself. The Resources object and package name
 * are cached in static fields from the first Context passed and reused for later lookups,
 * whichever Context callers supply.
 */
package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.Hc66c0fba;
import com.huawei.updatesdk.log.UpdateLog;

public final class ResourceUtils {

    /**
     * 获取资源文件夹对象
     */
    private static Resources resources;

    /**
     * 包名
     */
    private static String packageName;

    public static int getResourceId(final Context context, final String name) {
        return findResourceId(context, name, Hc66c0fba._se_v1("").intern());
    }

    private static int findResourceId(Context context, String name, String defType) {
        if (resources == null) {
            resources = context.getResources();
        }
        // getIdentifier returns 0 when no resource matches, and the public wrappers pass that 0
        // through unchanged.
        return resources.getIdentifier(name, defType, getPackageName(context));
    }

    private static String getPackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static int getIdentifier(final Context context, final String name) {
        return findResourceId(context, name, Hc66c0fba._se_v1("").intern());
    }

    public static int getStringResourceId(final Context context, final String name) {
        return findResourceId(context, name, Hc66c0fba._se_v1("").intern());
    }

    public static String getStringOrEmpty(final Context context, final String name) {
        try {
            // Uses the given context's resources rather than the cached ones; a missing name
            // yields id 0, getString then throws NotFoundException, and the error is logged and an
            // empty string returned.
            return context.getResources().getString(findResourceId(context, name, Hc66c0fba._se_v1("").intern()));
        } catch (Resources.NotFoundException e) {
            String logInfo = Hc66c0fba._se_v1("").intern() + name;
            UpdateLog.error(Hc66c0fba._se_v1("").intern(), logInfo);
            return "";
        }
    }
}
