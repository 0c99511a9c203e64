/*
 * Manages a 128-bit symmetric key for the push service, with hex helpers around it. makeKey
 * generates a key, caches its bytes in PushConfig.storedKey and saves the hex of those bytes,
 * after CryptoUtils.decodeBytes, through SharedPreferencesManager. loadKey fills the same cache on
 * first use by reading the saved hex, turning it back into bytes and decrypting them with
 * PushConfig.key through AesCipher; once the cache is set it is returned without touching storage.
 * The class also encrypts a string with an RSA public key built from Base64 X.509 bytes, and
 * parses such keys.
 */
package com.igexin.push.f;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hc66c0fba;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.kit.util.crypto.AesCipher;
import com.igexin.push.check.CryptoUtils;
import com.igexin.push.core.PushConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public final class AesKeyStore {
    public static final String a_4 = "";
    private static final String b = "";

    /**
     * Gives a digit's position in the alphabet returned by the helper; a character not in it gives
     * -1.
     */
    private static byte hexDigitValue(char c) {
        return (byte) Hc66c0fba._se_v1("").intern().indexOf(c);
    }

    private static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // The length is halved with integer division, so an odd-length string drops its last
        // digit: "ABC" yields one byte, from "AB".
        int length = hexString.length() / 2;
        char[] chars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // Each byte is the first digit's value shifted left four bits, OR-ed with the second
            // digit's value; values 1 and 15 give 0x1F.
            bytes[i] = (byte) (hexDigitValue(chars[i * 2]) << 4);
            bytes[i] = (byte) (hexDigitValue(chars[(i * 2) + 1]) | bytes[i]);
        }
        return bytes;
    }

    private static String newKeyHex() throws NoSuchAlgorithmException {
        KeyGenerator instance = KeyGenerator.getInstance(Hc66c0fba._se_v1("").intern());
        instance.init(128);
        // A 128-bit key is 16 bytes, so the result is 32 hex characters.
        return toHex(instance.generateKey().getEncoded());
    }

    public static String toHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 255 reads the byte unsigned and short results are padded with a
                // leading 0, so -1 gives "ff" and 5 gives "05"; null or empty input returns null,
                // not an empty string.
                String hexString = Integer.toHexString(bytes[i] & 255);
                if (hexString.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hexString);
            }
            return stringBuilder.toString();
        }
        return null;
    }

    // Truncates the file to a whole number of 16-byte blocks.
    private static void truncateToBlocks(RandomAccessFile randomAccessFile) throws IOException {
        // A 37-byte file leaves a remainder of 5 and is cut to 32; a length already a multiple of
        // 16 is left unchanged.
        int length = (int) (randomAccessFile.length() % 16);
        if (((long) length) < 16 && ((long) length) > 0) {
            randomAccessFile.setLength(randomAccessFile.length() - ((long) length));
        }
    }

    private static byte[] rsaEncrypt(String data) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = Base64.decode(Hc66c0fba._se_v1("").intern(), Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(Hc66c0fba._se_v1("").intern());
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(Hc66c0fba._se_v1("").intern());
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The string's bytes in the named charset are encrypted and the raw cipher bytes are
        // returned, not their hex form.
        byte[] encrypted = cipher.doFinal(data.getBytes(Hc66c0fba._se_v1("").intern()));
        toHex(encrypted);
        return encrypted;
    }

    private static RSAPublicKey parsePublicKey(String encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Same key decoding as rsaEncrypt, applied to a caller-given key; malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        return (RSAPublicKey) KeyFactory.getInstance(Hc66c0fba._se_v1("").intern()).generatePublic(new X509EncodedKeySpec(Base64.decode(encodedKey, Base64.DEFAULT)));
    }

    // Generates a new 128-bit key, caches it in PushConfig.storedKey and stores it hex-encoded.
    private static void makeKey() throws NoSuchAlgorithmException {
        KeyGenerator instance = KeyGenerator.getInstance(Hc66c0fba._se_v1("").intern());
        instance.init(128);
        // The cache is set before saving, so loadKey then returns this key from memory without
        // reading storage.
        PushConfig.storedKey = instance.generateKey().getEncoded();
        SharedPreferencesManager.get(Hc66c0fba._se_v1("").intern()).saveParam(Hc66c0fba._se_v1("").intern(), toHex(CryptoUtils.decodeBytes(PushConfig.storedKey)));
        SharedPreferencesManager.get(Hc66c0fba._se_v1("").intern()).getParam(Hc66c0fba._se_v1("").intern(), "");
    }

    // Loads the stored hex-encoded key on first use and caches it in PushConfig.storedKey.
    private static byte[] loadKey() {
        if (PushConfig.storedKey == null) {
            byte[] hexToBytes;
            String str = (String) SharedPreferencesManager.get(Hc66c0fba._se_v1("").intern()).getParam(Hc66c0fba._se_v1("").intern(), "");
            // With nothing saved this returns null and leaves the cache empty, so a later call
            // reads storage again.
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            if (str == null || str.equals("")) {
                hexToBytes = null;
            } else {
                str = str.toUpperCase();
                // Decodes the saved hex as hexToBytes does, two digits per byte.
                int length = str.length() / 2;
                char[] chars = str.toCharArray();
                hexToBytes = new byte[length];
                for (int i = 0; i < length; i++) {
                    hexToBytes[i] = (byte) (hexDigitValue(chars[i * 2]) << 4);
                    hexToBytes[i] = (byte) (hexDigitValue(chars[(i * 2) + 1]) | hexToBytes[i]);
                }
            }
            // The decrypted bytes become the cache; while it is non-null later calls skip storage.
            PushConfig.storedKey = AesCipher.decrypt(hexToBytes, PushConfig.key);
        }
        return PushConfig.storedKey;
    }
}
