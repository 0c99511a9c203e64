/*
 * Hashes strings, encrypts files and frames compressed data with salt bytes. digestHex turns the
 * first 16 digest bytes into 32 lowercase hex characters. encryptWithSalt takes 8 leading and 8
 * trailing salt bytes from the hex digest of the current time and places them around the
 * Compressor output. decryptWithSalt strips exactly those 16 bytes before decompressing.
 * encryptFile reads a file in chunks of up to 1024 bytes and writes each chunk encrypted
 * separately through CipherUtils.encrypt.
 */
package com.getui.gtc.crypto;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.util.compress.Compressor;
import com.getui.gtc.file.FileUtils;
import com.getui.gtc.logging.GtcLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * 压缩 & 加密工具
 */

public class CryptoUtils {
    /**
     * 计算字符串的摘要（16进制）
     */
    public static String digestHex(String string) {
        byte[] source = string.getBytes();

        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        String result = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            messageDigest.update(source);
            // Only the first 16 digest bytes are converted; a shorter digest throws, and the empty
            // catch then returns null.
            byte tmp[] = messageDigest.digest();

            // 将每个字节转换成16进制即32字符串
            char[] str = new char[32];
            for (int i = 0, k = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // The high nibble comes first, then the low nibble; for example, byte 0xA7 gives
                // 'a' then '7'. The mask keeps sign extension out of the index.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Throwable e) {
        }

        return result;
    }

    public static void encryptFile(File inFile, File outFile, String key) {
        FileInputStream fis = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(inFile);
            fos = new FileOutputStream(outFile);
            bos = new BufferedOutputStream(fos);
            byte[] bytrr = new byte[1024];
            int readSize;
            while ((readSize = fis.read(bytrr)) != -1) {
                // Each chunk is encrypted on its own, and the ciphertexts are written back to back
                // with nothing to mark where one ends.
                byte[] dst = new byte[readSize];
                System.arraycopy(bytrr, 0, dst, 0, readSize);
                // If encrypt returns null, write throws, and the catch below handles it like any
                // other failure.
                bos.write(CipherUtils.encrypt(dst, key));
            }
            bos.flush();
        } catch (Exception e) {
            GtcLog.error(e);
            // On any failure the partly written output is removed; all streams are still closed in
            // the finally block.
            FileUtils.deleteRecursively(outFile);
        } finally {
            IOUtils.safeClose(fis);
            IOUtils.safeClose(bos);
            IOUtils.safeClose(fos);
        }
    }

    /**
     * 给加密的数据加入salt
     */
    public static byte[] encryptWithSalt(byte[] source) {

        if (null == source) {
            return null;
        }

        byte[] result = null;
        // If compression returns null, the method returns null.
        byte[] compressedData = Compressor.compress(source);
        if (compressedData != null) {
            // Characters 0–7 and 24–31 of the 32-character hex string become the salts. For
            // example, 100 compressed bytes give a 116-byte result with the data at offsets 8 to
            // 107.
            String key = digestHex(String.valueOf(System.currentTimeMillis()));

            // +8 +8
            result = new byte[8 + compressedData.length + 8]; // 8为数据填入提供随机特征
            assert key != null;
            byte[] sub1 = key.substring(0, 8).getBytes();
            byte[] sub2 = key.substring(24, 32).getBytes();
            System.arraycopy(sub1, 0, result, 0, 8);
            System.arraycopy(compressedData, 0, result, 8, compressedData.length);
            System.arraycopy(sub2, 0, result, 8 + compressedData.length, 8);
        }

        return result;
    }

    /**
     * 解密去除salt
     */
    public static byte[] decryptWithSalt(byte[] source) {

        // Input shorter than 16 bytes cannot hold both salts. Exactly 16 bytes passes an empty
        // array to decompress.
        if (null == source || source.length < 16) { // 16 = 8 + 8
            return null;
        }

        byte[] compressedData = new byte[source.length - 16]; // 16 = 8 + 8
        // The salt values are never checked; only their fixed positions matter.
        System.arraycopy(source, 8, compressedData, 0, source.length - 16); // 剔出salt
        return Compressor.decompress(compressedData);
    }
}
