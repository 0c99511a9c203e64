package com.getui.gtc.base.log;

/**
 * Turns a record into a line and hands it to a destination.
 */
public interface ILogFormatter {
    void log(int priority, String tag, String msg, Throwable tr);
}
