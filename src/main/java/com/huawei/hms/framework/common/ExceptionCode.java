/*
 * Turns a caught exception into one of the integer codes above. The most specific types are tested
 * first so that a subclass never falls into its parent's code. Anything that is not an
 * IOException, null included, yields UNKNOWN.
 */
package com.huawei.hms.framework.common;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Error code per kind of network exception.
 */
public final class ExceptionCode {
    public static final int NETWORK_IO_EXCEPTION = 1;
    public static final int UNKNOWN_HOST = 2;
    public static final int CONNECT_FAILED = 3;
    public static final int SSL_ERROR = 4;
    public static final int TIMEOUT = 5;
    public static final int PROTOCOL_ERROR = 6;
    public static final int INTERRUPTED = 7;
    public static final int UNKNOWN = 0;

    private ExceptionCode() {
    }

    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        } else if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        } else if (e instanceof ConnectException) {
            return CONNECT_FAILED;
        } else if (e instanceof SSLException) {
            return SSL_ERROR;
        } else if (e instanceof ProtocolException) {
            return PROTOCOL_ERROR;
        } else if (e instanceof InterruptedIOException) {
            return INTERRUPTED;
        } else if (e instanceof java.io.IOException) {
            return NETWORK_IO_EXCEPTION;
        }
        return UNKNOWN;
    }
}
