/*
 * Process-wide singleton holding the update SDK's context. The storage paths are derived from it
 * and are null until setContext has been called.
 */
package com.huawei.updatesdk.framework.app.context;

import android.content.Context;

/**
 * Holds the application Context of the update SDK and the app's storage folders.
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Prefers the application context, so a short-lived context such as an Activity is not
        // retained by the singleton. Falls back to the given context when getApplicationContext
        // returns null.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public Context getContext() {
        return context;
    }

    public String getBasePath() {
        return context == null ? null : context.getFilesDir().getAbsolutePath();
    }

    public String getCachePath() {
        return context == null ? null : context.getCacheDir().getAbsolutePath();
    }
}
