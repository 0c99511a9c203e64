/*
 * Adds nothing to AndroidStandardNotification: it posts the plain notification BaseNotification
 * builds, with no style, and only passes its constructor arguments up.
 */
package com.meizu.cloud.pushsdk.notification.flymestyle;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidStandardNotification;

/**
 * Vendor-style standard notification, shown with the Android standard layout.
 */
public class StandardNotificationBuilder extends AndroidStandardNotification {

    public StandardNotificationBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
