/*
 * Level-filtered logging front end. Each call builds a LogEntry that records its caller, then
 * hands the header-plus-body text and the raw message to one static sink chain that starts at
 * logcat. The threshold and tag set by the Context overload apply to every later call. The
 * two-argument overload logs at INFO without consulting the threshold.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.Hc66c0fba;

public class LogCore {
    public static final LogSink c = new LogcatSink();
    public String b;

    public int a = Log.INFO;

    public final LogEntry a(int level, String label, String message, Throwable exception) {
        LogEntry entry = new LogEntry(8, b, level, label); // the 8 constant is not arbitrary. it's related with inner call stack depth - the file and line number.
        entry.a(message);
        entry.a(exception);
        return entry;
    }

    public void a(int level, String label, String message) {
        if (a(level)) {
            LogEntry entry = a(level, label, message, null);
            c.a(entry.c() + entry.a(), level, label, message);
        }
    }

    public void a(Context context, int level, String tag) {
        this.a = level;
        this.b = tag;
        c.a(context, Hc66c0fba._se_v1("").intern());
    }

    public void a(String label, String message) {
        LogEntry entry = a(Log.INFO, label, message, null);
        c.a(entry.c() + "\n" + entry.a(), Log.INFO, label, message);
    }

    /**
     * 判定调用者是否可以打印指定级别的日志
     *
     * @param level 日志级别
     * @return 打印返回为`true`
     */
    public boolean a(int level) {
        // Levels at or above the threshold pass. With the default INFO threshold, DEBUG (3) is
        // dropped and INFO (4) passes.
        return level >= this.a;
    }

    public void b(int level, String label, String log, Throwable e) {
        if (a(level)) {
            LogEntry entry = a(level, label, log, e);
            c.a(entry.c() + entry.a(), level, label, log + '\n' + Log.getStackTraceString(e));
        }}

}
