package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Masks the details of a message (every letter or digit after the first two of each word).
     */
    public static String anonymizeMessage(String message) {
        if (message == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(message.length());
        int run = 0;
        for (char c : message.toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                out.append(run++ < 2 ? c : '*');
            } else {
                run = 0;
                out.append(c);
            }
        }
        return out.toString();
    }

    public static String byte2Str(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
