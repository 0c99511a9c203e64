package com.tencent.bugly.beta.global;

import android.content.Context;

/**
 * Global state of the upgrade module: the application Context (v), set when the module starts.
 */
public class e {
    public static final e b = new e();

    public Context v;
}
