package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/**
 * Settings for the notifications the app posts; the app's callback may change them.
 */
public class PushNotificationBuilder {

    private final Context context;
    private String clickPackageName;

    public PushNotificationBuilder(Context context) {
        this.context = context;
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }

    // The package a click opens; the app itself when none is set
    public String getClickPackageName() {
        return clickPackageName != null ? clickPackageName : context.getPackageName();
    }
}
