/*
 * Computes a file's digest by streaming its contents through MessageDigest in 8 KB blocks and
 * returning the result as upper-case hex. Any I/O error, unknown algorithm or runtime failure
 * gives null. BetaUtils.installApk compares this result case-insensitively against an expected
 * MD5.
 */
package com.tencent.bugly.proguard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * File digests.
 */
public class FileDigest {
    /**
     * @return the file's digest by the given algorithm as upper-case hex, null on error
     */
    public static String compute(File file, String algorithm) {
        // try-with-resources closes the stream on every path, including the error returns.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes exactly two hex digits, so 0x0A becomes "0A" and an MD5 digest
                // gives 32 characters.
                hex.append(String.format(Locale.ROOT, "%02X", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException | RuntimeException e) {
            return null;
        }
    }
}
