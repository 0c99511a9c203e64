package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.check.DeviceInfoHelper;
import com.igexin.sdk.PushService;

/** Where the push service and its context are found. */
public final class PushServiceLocator {
    public static Context appContext;
    public static final ServiceResolver resolver = ServiceResolver.getInstance();

    /** Finds the push service class the app declares: its subclass of {@link PushService}, else that class. */
    public static final class ServiceResolver {
        private static final ServiceResolver INSTANCE = new ServiceResolver();

        private ServiceResolver() {
        }

        public static ServiceResolver getInstance() {
            return INSTANCE;
        }

        public Class<?> resolve(Context context) {
            Class<?> declared = DeviceInfoHelper.findLaunchService(context, PushService.class).second;
            return declared != null ? declared : PushService.class;
        }
    }

    /** The name of the push service class the app declares. */
    public static String resolveServiceName(Context context) {
        return resolver.resolve(context).getName();
    }

    private PushServiceLocator() {
    }
}
