/*
 * Adds nothing to AndroidPicNotification: it posts the same big-picture notification, with the
 * message content as summary, and only passes its arguments up.
 */
package com.meizu.cloud.pushsdk.notification.flymestyle;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidPicNotification;

/**
 * Vendor-style picture notification, shown with the Android picture layout.
 */
public class PicNotificationBuilder extends AndroidPicNotification {

    public PicNotificationBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
