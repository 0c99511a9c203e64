package com.meizu.cloud.pushsdk.notification.state;

import android.content.Context;

import com.meizu.cloud.pushsdk.util.AppUtils;

/**
 * Applies a reported notification state to a package.
 */
public class NotificationStateManager {

    public static void applyState(Context context, String packageName, int state) {
        AppUtils.setPackageState(context, packageName, state);
    }
}
