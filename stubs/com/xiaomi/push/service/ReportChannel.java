/*
 * Stand-in for the vendor push service's report channel (outside code, its service and server not available):
 * each statistics record handed over is written to the log instead of being sent.
 */
package com.xiaomi.push.service;

import android.content.Context;
import android.util.Log;

import java.util.List;

public final class ReportChannel {
    private ReportChannel() {
    }

    public static void send(Context context, List<String> records) {
        for (String record : records) {
            Log.i("ReportChannel", context.getPackageName() + " " + record);
        }
    }
}
