package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.LogCore;

/**
 * Log entry point of the HMS classes; hands each line to the log core {@link LogCore}.
 */
public final class HMSLog {
    private static final LogCore LOG = new LogCore();

    private HMSLog() {
    }

    public static void i(String tag, String msg) {
        LOG.a(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        LOG.a(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        LOG.a(Log.ERROR, tag, msg);
    }
}
