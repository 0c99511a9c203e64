package com.igexin.push.config;

/** Tunable push settings read by the protocol and task code. */
public final class PushSettings {
    /** Encoded messages of at least this many bytes are flagged for compression (0x80 in options). */
    public static int sizeThreshold = 1024;
    /** Whether the SDK keeps its start records in the shared record file. */
    public static boolean recordEnabled = true;
    /** Interval of the reconnect polling task, in ms. */
    public static long pollingInterval = 3600000L;
    /** Largest request body the plain http task sends, in KB. */
    public static int maxHttpBodyKb = 1024;
    /** Largest request body the signed http task sends, in KB. */
    public static int maxPostSizeKb = 1024;

    /** How often a cached message is sent before it is dropped. */
    public static int maxSendCount = 3;

    private PushSettings() {
    }
}
