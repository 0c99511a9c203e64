package com.tencent.bugly.proguard;

import android.util.Log;

/**
 * Log of the SDK's own errors.
 */
public class ErrorLog {
    /**
     * @return true once the throwable is logged
     */
    public static boolean log(Throwable throwable) {
        Log.w("Bugly", throwable);
        return true;
    }
}
