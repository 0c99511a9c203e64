/*
 * Wraps JCA lookups so that callers name an algorithm or transformation string and get back keys,
 * cipher output or digests. Each call builds a fresh KeyFactory, KeyGenerator, Cipher or
 * MessageDigest, so no state is shared between calls or threads. Checked JCA failures reach the
 * caller as GeneralSecurityException or NoSuchAlgorithmException.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Thin helpers over the JCA: keys, ciphers and digests named by their algorithm.
 */
public final class CryptTools {
    private CryptTools() {
    }

    /** Public key from its Base64 X.509 form. */
    public static PublicKey parsePublicKey(String algorithm, String base64Key) throws GeneralSecurityException {
        // Base64.DEFAULT also accepts line breaks in the input.
        byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static SecretKey generateKey(String algorithm, int size) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        // The size is in bits, for example 128 for a 16-byte AES key.
        generator.init(size);
        return generator.generateKey();
    }

    /** Secret key over the given raw bytes; the algorithm is the part of the transformation before '/'. */
    public static SecretKey wrapperKey(String transformation, byte[] key) {
        int slash = transformation.indexOf('/');
        // For "AES/CBC/PKCS5Padding" the slash is at index 3, so the key algorithm is "AES"; a
        // bare "AES" has no slash and is used whole.
        return new SecretKeySpec(key, slash < 0 ? transformation : transformation.substring(0, slash));
    }

    public static byte[] encrypt(String transformation, Key key, byte[] data) throws GeneralSecurityException {
        // Passes no IV, so doFinal takes the init path without parameters.
        return encrypt(transformation, key, null, data);
    }

    public static byte[] encrypt(String transformation, Key key, IvParameterSpec iv, byte[] data) throws GeneralSecurityException {
        return doFinal(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] decrypt(String transformation, Key key, IvParameterSpec iv, byte[] data) throws GeneralSecurityException {
        return doFinal(Cipher.DECRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    public static String digestToHexString(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            // Shifting and then masking with 0xf drops the sign bits of negative bytes, so each
            // byte gives exactly two lowercase digits: 0x0f gives "0f" and (byte) 0xff gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static byte[] doFinal(int mode, String transformation, Key key, IvParameterSpec iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        // A null IV selects init without parameters; an IV is passed on only when the caller
        // supplies one.
        if (iv == null) {
            cipher.init(mode, key);
        } else {
            cipher.init(mode, key, iv);
        }
        return cipher.doFinal(data);
    }
}
