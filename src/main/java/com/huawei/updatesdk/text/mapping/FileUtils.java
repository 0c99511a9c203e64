/*
 * Helpers for files on disk. hashFile streams a file through a named MessageDigest and returns the
 * digest as hex text. closeQuietly closes a stream and logs a failure instead of throwing it.
 * deleteRecursively removes a file or a whole directory tree depth first. The methods are static
 * and share no state.
 */
package com.huawei.updatesdk.text.mapping;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.logging.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils {

    /**
     * Returns null for an empty path, an unknown algorithm, a missing or unreadable file, or a
     * file of zero bytes. Every caught failure is logged and swallowed, so callers must treat null
     * as no hash.
     */
    public static String hashFile(String path, String algorithmName) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        MessageDigest digest;
        FileInputStream fileIs = null;
        String result = null;

        try {
            digest = MessageDigest.getInstance(algorithmName);

            fileIs = new FileInputStream(path);
            // Reads in 1024-byte chunks and updates the digest with only the len bytes actually
            // read, so a 2500-byte file feeds 1024, 1024 and then 452 bytes.
            byte[] buffer = new byte[1024];
            int len = fileIs.read(buffer);
            long fileLen = 0;

            while (len != -1) {
                fileLen += len;
                digest.update(buffer, 0, len);
                len = fileIs.read(buffer);
            }

            // A zero-length file leaves result null rather than returning the digest of empty
            // input.
            if (fileLen > 0) {
                result = ByteArrayBuffer.toHexString(digest.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.logException(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        } catch (FileNotFoundException e) {
            Logger.logException(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        } catch (IOException e) {
            Logger.logException(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        } catch (IllegalArgumentException e) {
            Logger.logException(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        } catch (IndexOutOfBoundsException e) {
            Logger.logException(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        } finally {
            // The stream is closed on every path, including after an exception. A close failure is
            // only logged and does not change the returned result.
            if (fileIs != null) {
                try {
                    fileIs.close();
                } catch (IOException e) {
                    Logger.logMessage(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                }
            }
        }
        return result;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.logException(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), e);
            }
        }
    }

    /**
     * Returns true when there is nothing to delete. Otherwise it returns the result of deleting
     * the given file or directory itself.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return true;
        }
        if (fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            File[] listFiles = fileOrDirectory.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File child : listFiles) {
                    // Child results are ignored. If any child cannot be removed, the directory is
                    // not empty and the final delete returns false.
                    deleteRecursively(child);
                }
            }
            return fileOrDirectory.delete();
        }
    }
}
