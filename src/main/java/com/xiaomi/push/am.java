package com.xiaomi.push;

import java.nio.charset.StandardCharsets;

/** Text to bytes and back (UTF-8). */
public final class am {
    private am() {
    }

    public static String b(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] c(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
