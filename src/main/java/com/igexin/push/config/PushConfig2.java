package com.igexin.push.config;

/** Tunable push settings read by the protocol and task code. */
public final class PushConfig2 {
    /** Encoded messages of at least this many bytes are flagged for compression (0x80 in options). */
    public static int sizeThreshold = 1024;

    private PushConfig2() {
    }
}
