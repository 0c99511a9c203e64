/*
 * Holds log lines in a StringBuffer until a user logger is supplied, then forwards them to it.
 * log() first flushes any backlog so earlier lines reach the logger before the new one. Until a
 * logger exists, log() appends to the buffer, capped at about 5120 characters. setUserLogger
 * ignores null, so a logger once set stays set. append2 always buffers, even with a logger
 * present; that text leaves only on the next flush or log.
 */
package com.igexin.log.sink;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

public final class BufferedLogSink implements LogSink {
    public static final String EMPTY = "";
    /**
     * Entries are joined with a separator string so that flushBuffer can split them back into
     * separate lines.
     */
    private final StringBuffer buffer = new StringBuffer();
    private IUserLoggerInterface userLogger;

    private void flushBuffer() {
        if (this.buffer.length() > 0) {
            // When the separator is present, each piece is forwarded as its own line; otherwise
            // the whole buffer goes out as one line.
            if (this.buffer.toString().contains(StringDecoder.decodeString("").intern())) {
                for (String str : this.buffer.toString().split(StringDecoder.decodeString("").intern())) {
                    if (this.userLogger != null) {
                        this.userLogger.log(StringDecoder.decodeString("").intern().concat(String.valueOf(str)));
                    }
                }
            } else {
                // This branch has no null check on userLogger; both callers check it before
                // calling flushBuffer.
                this.userLogger.log(StringDecoder.decodeString("").intern() + this.buffer.toString());
            }
            // Clearing the buffer after forwarding keeps lines from being sent twice.
            this.buffer.setLength(0);
        }
    }

    @Override
    public final void flush() {
        if (this.userLogger != null) {
            flushBuffer();
        }
    }

    @Override
    public final void setUserLogger(IUserLoggerInterface iUserLoggerInterface) {
        if (iUserLoggerInterface != null) {
            this.userLogger = iUserLoggerInterface;
        }
    }

    @Override
    public final void log(String str) {
        if (this.userLogger != null) {
            flushBuffer();
            // String.valueOf turns a null str into the text "null" instead of throwing.
            this.userLogger.log(StringDecoder.decodeString("").intern().concat(String.valueOf(str)));
        } else if (this.buffer.length() + str.length() < 5120) {
            // Buffer until a user logger is set, capped at 5120 chars
            this.buffer.append(str).append(StringDecoder.decodeString("").intern());
        } else if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            // Reached when str does not fit and the buffer length is between 4986 and 5120, for
            // example 5000 + 135 = 5135 > 5120; two fixed strings are appended and str itself is
            // dropped.
            this.buffer.append(StringDecoder.decodeString("").intern()).append(StringDecoder.decodeString("").intern());
        }
    }

    @Override
    public final void append2(String str) {
        // Unlike log, this never forwards, even when a user logger is set.
        if (this.buffer.length() + str.length() < 5120) {
            this.buffer.append(str).append(StringDecoder.decodeString("").intern());
        } else if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            this.buffer.append(StringDecoder.decodeString("").intern()).append(StringDecoder.decodeString("").intern());
        }
    }
}
