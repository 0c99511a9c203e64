package com.igexin.base.core.log;

import com.igexin.log.LogUtil;

/** The scheduler's name for the SDK log; writes through {@link LogUtil}. */
public final class Logger {
    private Logger() {
    }

    public static void log(String format, Object... args) {
        LogUtil.log(format, args);
    }
}
