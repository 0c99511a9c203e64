/*
 * Reads a string from a per-package file under the sdcard path, decrypting it with a salt, and
 * returns it as text. It returns null when the file is absent or when reading or decrypting fails.
 * readCacheFile asks buildCacheFilePath for the location twice, once to test that the file exists
 * and once to open it. Each of those calls may create the directory.
 */
package com.getui.gtc.storage;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.crypto.CryptoUtils;
import com.getui.gtc.logging.GtcLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 缓存文件读取
 */
public final class CacheFileReader {

    /**
     * Read the string stored in the cache file.
     *
     * @param context Android 上下文
     * @return null 或缓存文件中的字符串
     */
    public static String readCacheFile(Context context) {
        String cid = null;
        if (new File(buildCacheFilePath(context)).exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;
            try {
                // The file is copied in chunks of up to 1024 bytes; a 2500-byte file arrives as
                // reads of 1024, 1024 and 452 before read returns -1.
                byte[] buffer = new byte[1024];
                fis = new FileInputStream(buildCacheFilePath(context));
                baos = new ByteArrayOutputStream();
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                // The whole collected byte array is decrypted at once and then decoded with the
                // charset name from StringDecoder; any failure here leaves cid null.
                cid = new String(CryptoUtils.decryptWithSalt(baos.toByteArray()),
                        StringDecoder._se_v1("").intern());
            } catch (Exception e1) {
                GtcLog.fileError(e1);
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e2) {
                    GtcLog.fileError(e2);
                }
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (Exception e2) {
                    GtcLog.fileError(e2);
                }
            }
        }
        return cid;
    }

    /**
     * Returns the cache file path for this package, creating its directory if needed;
     * null without a context.
     */
    private static String buildCacheFilePath(Context context) {
        if (context != null) {
            String path = GtcProvider.getSdcardPath()
                    + StringDecoder._se_v1("").intern();
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // For package com.example.app the result is the directory's absolute path, a
            // separator, com.example.app, then the decoded suffix.
            return dir.getAbsolutePath() + File.separator + context.getPackageName()
                    + StringDecoder._se_v1("").intern();
        }
        return null;
    }
}
