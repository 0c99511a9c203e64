package com.huawei.hms.base.log;

import android.content.Context;

/**
 * A log sink; sinks are chained.
 */
public interface LogSink {
    void a(String formatted, int level, String label, String unformatted);

    void a(Context context, String parameters);
}
