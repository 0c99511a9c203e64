/*
 * Caches the manufacturer, model and OS release from Build on first use, and joins them with the
 * package name into one comma-separated line for the records.
 */
package com.igexin.push.core;

import android.content.Context;
import android.os.Build;

/** The device facts written into the SDK's records. */
public final class DeviceInfo {
    public static String manufacturer;
    public static String model;
    public static String osVersion;

    private DeviceInfo() {
    }

    /** Reads the device facts once. */
    public static final class Collector {
        private Collector() {
        }

        public static void collect() {
            // The model field serves as the read-once flag, so if Build.MODEL itself is null,
            // every call reads all three fields again.
            if (model == null) {
                manufacturer = Build.MANUFACTURER;
                model = Build.MODEL;
                osVersion = Build.VERSION.RELEASE;
            }
        }
    }

    /** The hardware platform the device is built on. */
    public static String getPlatform() {
        return Build.HARDWARE;
    }

    public static String getManufacturer() {
        Collector.collect();
        return manufacturer;
    }

    public static String describe(Context context) {
        Collector.collect();
        String packageName = context == null ? "" : context.getPackageName();
        // A null context leaves the last field empty, so the line ends with a comma.
        return manufacturer + "," + model + "," + osVersion + "," + packageName;
    }
}
