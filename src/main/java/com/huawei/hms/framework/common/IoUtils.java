/*
 * Stream helpers: one closes a stream without throwing, the other reads a whole stream into
 * memory.
 */
package com.huawei.hms.framework.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {
    private IoUtils() {
    }

    public static void closeSecure(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // A failed close is only logged, so callers in finally blocks need no try of their
                // own.
                Logger.w("IoUtils", "close failed", e);
            }
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads in 4 KB chunks until the end of the stream. The stream is left open for the caller
        // to close.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
