/*
 * Unpacks a zip archive into a target directory and reports whether any bytes were written.
 * extract() calls extractEntries, which walks the non-directory entries. It rejects names that
 * contain a forbidden marker or resolve outside the target, creates parent folders, and streams
 * each entry through copyStream. When the first entry's top-level folder differs from the target,
 * that folder's contents are copied up into the target and the folder is removed. The archive is
 * deleted after success or after any caught failure.
 */
package com.meizu.cloud.pushsdk.notification.zip;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Each instance is effectively single-use, because the archive it names is deleted once extraction
 * finishes.
 */
public class ZipExtractor {
    private final File zipFile;
    private final String targetPath;
    private final File targetDir;

    public ZipExtractor(String zipFileName, String target) {
        this.zipFile = new File(zipFileName);
        this.targetDir = new File(target);
        // The absolute form is compared against the joined sub-directory path after extraction to
        // decide whether contents must be moved up.
        this.targetPath = this.targetDir.getAbsolutePath();
        String tag = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        DebugLogger.i(TAG, tag + this.zipFile.toString());
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + this.targetDir.toString());
    }

    /**
     * Copies in 8192-byte chunks and returns the number of bytes copied. Both streams are closed
     * in the finally block whether the copy succeeds or fails.
     */
    private int copyStream(InputStream input, OutputStream output) throws IOException {
        int numBytes = 0;
        final String inputExceptionString = StringDecoder._se_v1("").intern();
        final String outputExceptionString = StringDecoder._se_v1("").intern();
        final String TAG = StringDecoder._se_v1("").intern();
        byte[] buffer = new byte[8192];
        BufferedInputStream is = new BufferedInputStream(input, 8192);
        BufferedOutputStream os = new BufferedOutputStream(output, 8192);
        try {
            while (true) {
                int n = is.read(buffer, 0, 8192);
                // read returns -1 at end of stream, so an empty entry breaks on the first pass and
                // the method returns 0.
                if (n == -1) {
                    break;
                }
                os.write(buffer, 0, n);
                numBytes += n;
            }
            // a failed read, write or flush fails the entry
            os.flush();
        } catch (IOException ex) {
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + ex.toString());
            // The exception is rethrown so that extractEntries abandons the whole archive and
            // resets its total to 0.
            throw ex;
        } finally {
            // each close() statement has its own try/catch block
            try {
                os.close();
            } catch (IOException ex) {
                DebugLogger.e(TAG, outputExceptionString + ex.toString());
            }

            try {
                is.close();
            } catch (IOException ex) {
                DebugLogger.e(TAG, inputExceptionString + ex.toString());
            }
        }
        return numBytes;
    }

    /**
     * Canonical paths resolve ".." segments before comparing. The trailing separator stops a
     * sibling such as "/data/out2" from matching the base "/data/out".
     */
    private boolean isInsideTargetDir(File file) throws IOException {
        String base = targetDir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private void deleteZipFile() {
        if (null != zipFile && zipFile.exists()) {
            boolean iSdelete = zipFile.delete();
            String toastTail = StringDecoder._se_v1("").intern();
            String TAG = StringDecoder._se_v1("").intern();
            if (iSdelete) {
                DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + zipFile.toString() + toastTail);
            } else {
                DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + zipFile.toString() + toastTail);
            }
        }
    }

    /**
     * Returns the total bytes written across all entries, or 0 if any step throws.
     */
    private long extractEntries() {
        final String fileSepar = StringDecoder._se_v1("").intern();
        final String inputExceptionString = StringDecoder._se_v1("").intern();
        final String TAG = StringDecoder._se_v1("").intern();
        long totalBytes = 0;
        int count;
        boolean rewriteZIPsubDirectory = false;
        String subDirectory = null;
        ZipFile zipFileObj = null;
        // This is CPU time of the current thread, not wall-clock time, so the logged duration
        // excludes time spent blocked.
        long startTime = SystemClock.currentThreadTimeMillis();
        try {
            zipFileObj = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zipFileObj.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped because each file's parent folders are created on
                // demand below.
                if (entry.isDirectory()) {
                    continue;
                }

                String entryName = entry.getName();

                // 条目名包含禁止字段时中止解压
                if (null != entryName && entryName.contains(StringDecoder._se_v1("").intern())) {
                    throw new Exception(StringDecoder._se_v1("").intern());
                }

                if (null == subDirectory

                        && null != entryName) {
                    // Only the first file entry sets this: its leading segment after splitting on
                    // fileSepar is taken as the archive's top-level folder.
                    subDirectory = entryName.split(fileSepar)[0];
                    DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + targetDir + fileSepar + subDirectory);
                }
                if (null != entryName) {
                    File outputFile = new File(this.targetDir, entryName);
                    // An entry such as "../x" resolves outside the target and aborts the whole
                    // extraction.
                    if (!isInsideTargetDir(outputFile)) {
                        throw new Exception("Entry is outside of the target directory: " + entryName);
                    }

                    // check the output file's parent directory
                    File outputFileParent = outputFile.getParentFile();
                    if (!outputFileParent.exists()) {
                        {
                            // attempt to create the parent folder
                            boolean dirsCreated = outputFileParent.mkdirs();
                            if (dirsCreated) {
                                DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + outputFileParent.getAbsolutePath());
                            } else {
                                DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + outputFileParent.getAbsolutePath());
                            }
                        }
                    }

                    // extract the current entry
                    OutputStream currentOS = new FileOutputStream(outputFile);
                    InputStream currentIS = zipFileObj.getInputStream(entry);
                    count = copyStream(currentIS, currentOS);
                    currentOS.close();
                    // Zero-length entries add nothing, so an archive holding only empty files
                    // makes extract() return false.
                    totalBytes += count;
                }
            }

            String subDirectoryZIP = this.targetDir + fileSepar + subDirectory;
            // If the first entry sat in a folder, for example "theme/...", the content is copied
            // from target/theme into target and the flag marks that folder for later deletion.
            if (!targetPath.equals(subDirectoryZIP)) {
                FileUtils.copyDirectory(subDirectoryZIP, targetPath);
                rewriteZIPsubDirectory = true;
            }

        } catch (ZipException exZ) {
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + exZ.toString());
            // Each failure path resets the total to 0 so that extract() reports failure, although
            // files already written stay on disk.
            totalBytes = 0;
        } catch (IOException exI) {
            DebugLogger.e(TAG, inputExceptionString + exI.toString());
            totalBytes = 0;
        } catch (Exception ex)  {
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + ex.toString());
            totalBytes = 0;
        } finally {
            if (null != zipFileObj) {
                try {
                    zipFileObj.close();
                } catch (IOException ioException) {
                    DebugLogger.e(TAG, inputExceptionString + ioException.toString());
                }
            }
        }
        long endTime = SystemClock.currentThreadTimeMillis();
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + zipFile
                + StringDecoder._se_v1("").intern() + (endTime - startTime));
        if (rewriteZIPsubDirectory) {
            // The folder is removed only when the copy completed, since the flag is set after
            // copyDirectory returns.
            FileUtils.deleteDirectory(targetDir + fileSepar + subDirectory);
        }
        deleteZipFile();
        return totalBytes;
    }

    public boolean extract() {
        // True only when at least one byte was extracted.
        return extractEntries() > 0;
    }
}
