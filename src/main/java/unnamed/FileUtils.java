/*
 * Creates any missing parent directories of a file path without touching the file itself.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;

public final class FileUtils {
    public static final void ensureParentDirectory(String str) {
        NullChecks.checkParameterNotNull(str, StringDecoder._se_v1("").intern());
        File file = new File(str);
        File parentFile = file.getParentFile();
        // A bare name such as "a.txt" has no parent, so getParentFile returns null here.
        NullChecks.checkNotNull(parentFile);
        if (!parentFile.exists()) {
            File parent = file.getParentFile();
            NullChecks.checkNotNull(parent);
            parent.mkdirs();
        }
    }
}
