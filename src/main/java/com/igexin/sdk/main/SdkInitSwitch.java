package com.igexin.sdk.main;

import android.content.Context;

/** The app's stored switch that lets the SDK start; off until the app turns it on. */
public final class SdkInitSwitch {
    private static final String PREFS = "sdk_init_switch";
    private static final String KEY_ON = "on";
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ON, false);
    }
}
