/*
 * One log record. The constructor stamps the time, thread id, process id and the caller's file and
 * line, and the a(...) methods append to the message body. c() renders the bracketed header, a()
 * renders the space-prefixed body, and toString() renders both.
 */
package com.huawei.hms.base.log;

import android.util.Log;

import apkmanager.stringen.v1.Hc66c0fba;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogEntry {
    public final StringBuilder a;
    public String b;
    public int d;
    public String c;
    public int j;
    public String g;
    public long e;
    public long f;
    public int i;
    public int h;

    public LogEntry(int stackOffset, String tag, int level, String label) {
        a = new StringBuilder();
        this.c = Hc66c0fba._se_v1("").intern();
        this.e = 0L;
        this.f = 0L;
        this.j = stackOffset;
        this.b = tag;
        this.d = level;
        if (label != null) {
            this.c = label;
        }

        // Capture happens inside this call, so the frame index j is counted from within
        // captureCaller; adding wrapper calls in between shifts which frame is recorded.
        captureCaller();
    }

    /**
     * Names the four standard levels by their helper strings. Any other level, for example VERBOSE
     * (2), is shown as its number, "2".
     */
    public static String levelName(int level) {
        String name;
        switch(level) {
            case Log.DEBUG:
                name = Hc66c0fba._se_v1("").intern();
                break;
            case Log.INFO:
                name = Hc66c0fba._se_v1("").intern();
                break;
            case Log.WARN:
                name = Hc66c0fba._se_v1("").intern();
                break;
            case Log.ERROR:
                name = Hc66c0fba._se_v1("").intern();
                break;
            default:
                name = String.valueOf(level);
        }

        return name;
    }

    public <T> LogEntry a(T message) {
        this.a.append(message);
        return this;
    }

    /**
     * Appends a newline and then the stack trace. For a null throwable Android returns an empty
     * trace, so only the newline is added.
     */
    public LogEntry a(Throwable throwable) {
        this.a(Character.valueOf('\n')).a(Log.getStackTraceString(throwable));
        return this;
    }

    public String a() {
        StringBuilder messageStringBuilder = new StringBuilder();
        this.appendBody(messageStringBuilder);
        return messageStringBuilder.toString();
    }

    /**
     * The body starts with one space, which separates it from the header when the two are
     * concatenated.
     */
    public final StringBuilder appendBody(StringBuilder stringBuilder) {
        stringBuilder.append(' ');
        stringBuilder.append(this.a.toString());
        return stringBuilder;
    }

    /**
     * Records wall-clock time, thread id and pid. The file name stays null and the line stays 0
     * when the stack is not deeper than j.
     */
    public final LogEntry captureCaller() {
        this.e = System.currentTimeMillis();
        Thread currentThread = Thread.currentThread();
        this.f = currentThread.getId();
        this.h = android.os.Process.myPid();
        StackTraceElement[] stackTraceElements = currentThread.getStackTrace();
        if (stackTraceElements.length > this.j) {
            StackTraceElement caller = stackTraceElements[this.j];
            this.g = caller.getFileName();
            this.i = caller.getLineNumber();
        }

        return this;
    }

    /**
     * Produces "[time LEVEL/label/tag pid:tid file:line]" using the date pattern from the helper
     * and the default locale. A fresh SimpleDateFormat is created on each call, so no formatter is
     * shared between threads.
     */
    public final StringBuilder appendHeader(StringBuilder messageStringBuilder) {
        final SimpleDateFormat format = new SimpleDateFormat(Hc66c0fba._se_v1("").intern(), Locale.getDefault());
        messageStringBuilder.append('[');
        messageStringBuilder.append(format.format(this.e));
        String levelName = levelName(this.d);
        messageStringBuilder.append(' ');
        messageStringBuilder.append(levelName);
        messageStringBuilder.append('/');
        messageStringBuilder.append(this.c);
        messageStringBuilder.append('/');
        messageStringBuilder.append(this.b);
        messageStringBuilder.append(' ');
        messageStringBuilder.append(this.h);
        messageStringBuilder.append(':');
        messageStringBuilder.append(this.f);
        messageStringBuilder.append(' ');
        messageStringBuilder.append(this.g);
        messageStringBuilder.append(':');
        messageStringBuilder.append(this.i);
        messageStringBuilder.append(']');
        return messageStringBuilder;
    }

    public String c() {
        StringBuilder header = new StringBuilder();
        this.appendHeader(header);
        return header.toString();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        this.appendHeader(out);
        this.appendBody(out);
        return out.toString();
    }
}
