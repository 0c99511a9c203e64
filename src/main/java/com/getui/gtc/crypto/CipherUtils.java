/*
 * Encrypts a byte array with a key made from a string's bytes. encrypt converts the key and
 * delegates to encryptWithKey, which checks the key and the content, wraps the key with CryptTools
 * under an algorithm name from StringDecoder, and returns the CryptTools ciphertext, or null if
 * encryption throws.
 */
package com.getui.gtc.crypto;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

public final class CipherUtils {
    public static byte[] encrypt(byte[] plainContent, String keyStr) {
        // String.getBytes() uses the platform default charset, so the key bytes depend on that
        // setting.
        return encryptWithKey(plainContent, keyStr.getBytes());
    }

    private static byte[] encryptWithKey(byte[] plainContent, byte[] key) {
        boolean isValidKey = false;
        int keyLen = key.length;
        // Only keys of 1 to 256 bytes are scanned; any other length leaves isValidKey false, and
        // the exception below is thrown.
        if (keyLen > 0 && keyLen <= 256) {
            int index = 0;
            int threshold = 0;
            while (index < keyLen) {
                byte rxor = (byte) (key[index] & 0xFF);
                // A fourth 0x0E byte breaks out early, leaving index below keyLen, so the key is
                // rejected; a key with three such bytes still passes.
                if (rxor == 0x000E) {
                    threshold++;
                    if (threshold > 3) {
                        isValidKey = false;
                        break;
                    }
                }
                index++;
            }
            // the key is valid only if the whole key was scanned
            isValidKey = index >= keyLen;
        }
        if(!isValidKey) {
            throw new IllegalArgumentException(StringDecoder._se_v1("")
                    .intern());
        }
        // Empty content is refused before any key wrapping is done.
        if(plainContent.length <=0){
            throw new IllegalArgumentException(StringDecoder._se_v1("")
                    .intern());
        }

        String algorithm = StringDecoder._se_v1("").intern();
        SecretKey wrapperKey = CryptTools.wrapperKey(
                algorithm, key);

        byte[] cipher = null;
        try {
            cipher = CryptTools.encrypt(
                    algorithm,
                    wrapperKey, null,
                    plainContent);
        } catch (Exception e) {
            // Failures are only printed, so the caller receives null instead of ciphertext.
            e.printStackTrace();
        }
        return cipher;
    }
}
