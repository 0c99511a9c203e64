/*
 * Adds nothing to AndroidTextNotification: it posts the same big-text notification showing the
 * whole content, and only passes its arguments up.
 */
package com.meizu.cloud.pushsdk.notification.flymestyle;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidTextNotification;

/**
 * Vendor-style text notification, shown with the Android text layout.
 */
public class TextNotificationBuilder extends AndroidTextNotification {

    public TextNotificationBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
