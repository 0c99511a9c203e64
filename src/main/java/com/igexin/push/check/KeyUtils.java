package com.igexin.push.check;

import com.igexin.kit.security.HashUtil;

import java.util.UUID;

/** Key material the record files may be encrypted with. */
public final class KeyUtils {
    /** A further seed handed in by the host; null when none. */
    public static volatile String extraSeed;

    private KeyUtils() {
    }

    public static String getExtraSeed() {
        return extraSeed;
    }

    /** The key the stores derive from a seed: its hex MD5. */
    public static String deriveKey(String seed) {
        return HashUtil.hash(seed);
    }

    /** A new random key, for ids made once per install. */
    public static String generateKey() {
        return HashUtil.hash(UUID.randomUUID().toString());
    }
}
