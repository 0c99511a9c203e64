/*
 * File helpers. computeFileDigest streams a file through a MessageDigest and formats each digest
 * byte with a format string from StringDecoder, returning the string's initial value when that
 * fails. deleteRecursively removes a file, or a directory tree depth-first, and logs errors rather
 * than throwing them. deleteFilesWithPrefix walks a directory tree and deletes the regular files
 * whose names start with the given prefix, while every directory stays in place.
 */
package com.getui.gtc.file;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.logging.GtcLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtils {

    public static String computeFileDigest(String filePath) {
        // This initial value is what callers get when the algorithm is unavailable or reading
        // fails.
        String result = StringDecoder._se_v1("").intern();
        File file;
        file = new File(filePath);
        try {
            MessageDigest messagedigest = null;
            try {
                messagedigest = MessageDigest.getInstance(StringDecoder._se_v1("")
                        .intern());
            } catch (NoSuchAlgorithmException nsaex) {
                GtcLog.fileError(nsaex);
                return result;
            }
            if (null != messagedigest) {
                FileInputStream inputStream = new FileInputStream(file);
                int bufferSize = 1024 * 10;
                byte[] buffer = new byte[bufferSize];
                int len;
                // A short read is copied into an array of exactly len bytes, so stale bytes left
                // over from earlier reads are never digested. A full read passes the whole buffer.
                while ((len = inputStream.read(buffer)) > 0) {
                    if (len < bufferSize) {
                        byte[] dst = new byte[len];
                        System.arraycopy(buffer, 0, dst, 0, len);
                        messagedigest.update(dst);
                    } else {
                        messagedigest.update(buffer);
                    }
                }
                byte[] digest = messagedigest.digest();
                StringBuilder ret = new StringBuilder();
                // Every digest byte goes through the same format string, and the pieces are joined
                // in digest order.
                for (int i = 0; i < digest.length; i++) {
                    ret.append(String.format(StringDecoder._se_v1("").intern(),
                            digest[i]));
                }
                result = ret.toString();
                inputStream.close();
                return result;
            }
        } catch (Exception ex) {
            GtcLog.fileError(ex);
        }
        return result;
    }

    public static void deleteRecursively(File file) {
        try {
            // Return values of delete are ignored, so a file that cannot be removed is skipped
            // silently.
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // A null listing, which listFiles returns on an I/O error, is treated like an
                // empty directory, and deleting the directory itself is attempted.
                if (files == null || files.length == 0) {// 空文件夹
                    file.delete();
                    return;
                }
                for (int i = 0; i < files.length; i++) {// 删除子文件夹和子文件
                    deleteRecursively(files[i]);
                }
                // The directory is deleted only after its children, because File.delete cannot
                // remove a directory that is not empty.
                file.delete();// 删除空文件夹
            }
        } catch (Throwable throwable) {
            // Each recursive call catches its own errors, so a failure on one entry does not stop
            // its siblings from being processed.
            GtcLog.error(throwable);
        }

    }

    /****
     * 删除文件目录下 固定前缀的文件
     * @param filePath 文件目录
     * @param whiteList 文件名前缀
     */
    public static void deleteFilesWithPrefix(String filePath, final String whiteList) {
        File file = new File(filePath);
        if (!file.isDirectory()) {
            return;
        }

        // The filter admits every subdirectory, so the walk can recurse into it, and only those
        // regular files whose names start with whiteList.
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return true;
                }

                return pathname.getName().startsWith(whiteList);// 只保留固定前缀的文件
            }
        });
        // An empty or unreadable directory ends this level of the walk.
        if (files == null || files.length <= 0)
            return;
        for (File subFile : files) {
            if (subFile.isDirectory()) {
                // Subdirectories are searched but never deleted. For example, with prefix "log_",
                // a/log_1.txt is removed while a/keep.txt and the directory a remain.
                deleteFilesWithPrefix(subFile.getAbsolutePath(), whiteList);
            } else {
                subFile.delete();
            }
        }
    }
}
