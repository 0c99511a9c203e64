/*
 * Returns the device model, never null: empty when Build.MODEL is null.
 */
package com.igexin.push.check;

import android.os.Build;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}
