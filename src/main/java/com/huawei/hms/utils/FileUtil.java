/*
 * Checks a file against an expected SHA-256 hex string.
 */
package com.huawei.hms.utils;

import com.huawei.updatesdk.text.mapping.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtil {
    private FileUtil() {
    }

    /**
     * @return true when the SHA-256 digest of the file equals the hex hash, case ignored
     */
    public static boolean verifyHash(String hexHash, File file) {
        // Null inputs give false rather than an exception.
        if (hexHash == null || file == null) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            in = new FileInputStream(file);
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks so a large file is hashed without being loaded whole; only the
            // n bytes actually read go into the digest.
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte becomes
                // exactly two lowercase hex digits, e.g. -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(hexHash);
        } catch (IOException | NoSuchAlgorithmException e) {
            // A read failure or a missing algorithm counts as a mismatch, not an error.
            return false;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }
}
