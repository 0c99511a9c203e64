package com.tencent.bugly.beta.global;

import android.content.Context;

/**
 * Global state of the upgrade module: the application Context (v), set when the module starts.
 */
public class GlobalState {
    public static final GlobalState b = new GlobalState();

    public Context v;
}
