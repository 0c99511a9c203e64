package com.huawei.hms.aaid.task;

import android.content.Context;

/**
 * Client of the push service of one application.
 */
public class PushClient {
    private final Context context;

    public PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
