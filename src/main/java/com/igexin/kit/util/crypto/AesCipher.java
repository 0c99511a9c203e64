/*
 * Both directions share one path that derives the key and runs the cipher, so a given text key
 * always maps to the same AES key.
 */
package com.igexin.kit.util.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (128-bit key taken from the MD5 of the text key) for the SDK's stored records; null on failure. */
public final class AesCipher {
    private AesCipher() {
    }

    public static byte[] encrypt(byte[] data, String key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            // MD5 yields exactly 16 bytes, which is the 128-bit AES key length.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
            // PKCS5 padding rounds output up to 16-byte blocks, so 20 bytes encrypt to 32. A wrong
            // key usually fails the padding check on decrypt, which throws and yields null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
