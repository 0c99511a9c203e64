package com.tencent.bugly.beta.global;

import android.content.Context;

/**
 * Global state of the upgrade module: the application Context, set when the module starts.
 */
public class GlobalState {
    public static final GlobalState instance = new GlobalState();

    public Context context;
}
