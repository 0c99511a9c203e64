package com.heytap.mcssdk.utils;

public final class Utils {
    /** The number in {@code text}, or -1 when it holds none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
