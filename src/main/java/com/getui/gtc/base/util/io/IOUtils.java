package com.getui.gtc.base.util.io;

import android.util.Base64;

import java.io.Closeable;

/**
 * Stream and encoding helpers.
 */
public final class IOUtils {
    private IOUtils() {
    }

    public static void safeClose(Closeable closeable) {
        close(closeable);
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    /** Base64 form of the data; flags as in {@link Base64}. */
    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }
}
