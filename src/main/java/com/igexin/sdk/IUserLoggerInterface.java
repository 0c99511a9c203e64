package com.igexin.sdk;

/** Logger that the host app hands in to receive the SDK's log lines. */
public interface IUserLoggerInterface {
    void log(String message);
}
