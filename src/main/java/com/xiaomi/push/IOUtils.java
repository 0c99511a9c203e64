package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** File and stream helpers. */
public final class IOUtils {
    private IOUtils() {
    }

    public static void ensureFileExists(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
