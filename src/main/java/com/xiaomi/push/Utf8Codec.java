package com.xiaomi.push;

import java.nio.charset.StandardCharsets;

/** Text to bytes and back (UTF-8). */
public final class Utf8Codec {
    private Utf8Codec() {
    }

    public static String decode(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] encode(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
