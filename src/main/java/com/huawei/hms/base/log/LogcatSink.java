/*
 * Head of the sink chain: it writes the raw message to logcat under a prefixed label, then
 * forwards both texts, and any configuration call, to the next sink a if one is set.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.Hc66c0fba;

public class LogcatSink implements LogSink {
    public LogSink a;

    @Override
    public void a(String formatted, int level, String label, String unformatted) {
        Log.println(level, Hc66c0fba._se_v1("")
                .intern() + label, unformatted);
        if (a != null) {
            a.a(formatted, level, label, unformatted);
        }}

    @Override
    public void a(Context context, String parameters) {
        if (a != null) {
            a.a(context, parameters);
        }
    }

}
