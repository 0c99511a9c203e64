package com.igexin.push.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Pair;

/** Looks up the app's declared components. */
public final class DeviceInfoHelper {
    private DeviceInfoHelper() {
    }

    /** The declared service that is, or extends, the given class, with its class; (null, null) when none. */
    public static Pair<ServiceInfo, Class<?>> findLaunchService(Context context, Class<?> serviceClass) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    try {
                        Class<?> declared = Class.forName(service.name);
                        if (serviceClass.isAssignableFrom(declared)) {
                            return new Pair<>(service, declared);
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            }
        } catch (Exception e) {
        }
        return new Pair<>(null, null);
    }
}
