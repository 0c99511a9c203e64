/*
 * Routes closing of input and output streams through one helper that skips null and swallows a
 * failing close.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Closes streams, ignoring a null stream and a failing close.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeInputStream(InputStream in) {
        close(in);
    }

    public static void closeOutputStream(OutputStream out) {
        close(out);
    }

    /**
     * Only IOException is caught and logged as a warning; a runtime exception from close still
     * propagates to the caller.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ErrorLog.warn("StreamUtils", "close failed: " + e.getMessage());
            }
        }
    }
}
