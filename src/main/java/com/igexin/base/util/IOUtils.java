/*
 * Closes a resource, ignoring null and any exception thrown by close.
 */
package com.igexin.base.util;

import java.io.Closeable;

public final class IOUtils {
    private IOUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}
