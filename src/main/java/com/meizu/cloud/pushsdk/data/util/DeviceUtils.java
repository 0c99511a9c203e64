/*
 * Reads the device's Android ID from secure settings and measures the default display, returning
 * null for the size when no window manager service is available.
 */
package com.meizu.cloud.pushsdk.data.util;

import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Identity and screen of this device.
 */
public class DeviceUtils {

    public static String getDeviceIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Point getScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return null;
        }
        Point size = new Point();
        // getRealSize fills in the whole display in pixels, including the areas taken by system
        // bars.
        manager.getDefaultDisplay().getRealSize(size);
        return size;
    }
}
