/*
 * Null guards that throw: checkNonNull reports a bad argument with IllegalArgumentException,
 * assertNonNull a bad state with IllegalStateException, and otherwise returns its input.
 */
package com.huawei.hms.utils;

public final class Checker {
    private Checker() {
    }

    public static void checkNonNull(Object obj, String message) {
        if (obj == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T assertNonNull(T obj, String message) {
        if (obj == null) {
            throw new IllegalStateException(message);
        }
        return obj;
    }
}
