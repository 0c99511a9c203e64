/*
 * Adds no style, so it posts exactly what BaseNotification.show builds; the vendor standard
 * builder extends it without changes.
 */
package com.meizu.cloud.pushsdk.notification.androidstyle;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/**
 * Android-style standard notification.
 */
public class AndroidStandardNotification extends BaseNotification {

    public AndroidStandardNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
