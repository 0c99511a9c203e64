package com.igexin.sdk;

import android.content.Context;

import com.igexin.push.core.PushConfig;

/** The app's entry to the push SDK. */
public final class PushManager {
    /** Version code of the SDK; gtc's app report reads it to tell that the SDK is present. */
    public static int a_4;
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Version of the SDK in this app. */
    public String getVersion(Context context) {
        return PushConfig.sdkVersion;
    }
}
