package com.igexin.push.check;

/** Key material the record files may be encrypted with. */
public final class KeyUtils {
    /** A further seed handed in by the host; null when none. */
    public static volatile String extraSeed;

    private KeyUtils() {
    }

    public static String getExtraSeed() {
        return extraSeed;
    }
}
