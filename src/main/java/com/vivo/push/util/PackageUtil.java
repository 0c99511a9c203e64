/*
 * Answers package questions through PackageManager. getPushRegistration finds the service
 * answering the push action and builds a PushRegistration from the first match. getHostPackageName
 * and isPushServiceHost are built on it, and each call repeats the query. resolveCode classifies a
 * package, and isNotificationEnabled reports the app's notification switch.
 */
package com.vivo.push.util;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.model.PushRegistration;

import java.util.List;

/** Looks up packages: the push service on the device, command targets, the app's notification switch. */
public final class PackageUtil {
    private static final String TAG = "PackageUtil";

    private PackageUtil() {
    }

    /** The push service answering the service action, or null when the device has none. */
    public static PushRegistration getPushRegistration(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The intent action comes from StringDecoder; when several packages answer it, only the
        // first match is used.
        List<ResolveInfo> services = packageManager.queryIntentServices(new Intent(StringDecoder._se_v1("").intern()), 576);
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            return null;
        }
        String packageName = services.get(0).serviceInfo.packageName;
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            ComponentName component = new ComponentName(packageName, services.get(0).serviceInfo.name);
            // Counted as disabled when the whole application is off or the service component is
            // explicitly disabled; a component left in its default state counts as enabled.
            boolean disabled = (info.applicationInfo != null && !info.applicationInfo.enabled)
                    || packageManager.getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            // The package name goes into regId, so getRegId returns the host package name.
            return new PushRegistration(packageName, info.getLongVersionCode(), disabled);
        } catch (PackageManager.NameNotFoundException e) {
            // A service was listed but its package could not be looked up, which is treated the
            // same as having no push service.
            LogUtil.error(TAG, "push service package gone: " + packageName);
            return null;
        }
    }

    public static String getHostPackageName(Context context) {
        PushRegistration registration = getPushRegistration(context);
        return registration == null ? null : registration.getRegId();
    }

    public static boolean isPushServiceHost(Context context, String packageName) {
        // A null name, or no push service on the device, gives false.
        return packageName != null && packageName.equals(getHostPackageName(context));
    }

    /** 1 for a system app, 0 for another installed app, -1 when the package is not installed. */
    public static int resolveCode(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Only the FLAG_SYSTEM bit is tested, so no other flag changes the result.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isNotificationEnabled(Context context, String packageName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns true unless a check is possible. With no manager, or for any package other than
        // this app's own, the answer is true. Only for this app's package does it ask
        // areNotificationsEnabled, so asking about another package name always gives true.
        return manager == null || !context.getPackageName().equals(packageName) || manager.areNotificationsEnabled();
    }
}
