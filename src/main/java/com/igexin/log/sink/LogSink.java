package com.igexin.log.sink;

import com.igexin.sdk.IUserLoggerInterface;

/** Where log lines go: buffered until the host app's logger is set. */
public interface LogSink {
    void flush();

    void setUserLogger(IUserLoggerInterface userLogger);

    void log(String line);

    void append2(String line);
}
