/*
 * Stand-in for the push SDK's native security library (a JNI class over a bundled .so; outside code,
 * not available). Each native call is done here with the JDK: an RSA-2048 key pair and a session id
 * made when the class loads, AES under keys the caller gives, HMAC signing and AES key wrapping.
 * The native library would hold the server's public key; this stand-in has only its own pair.
 */
package com.igexin.push.extension.mod;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityUtils {
    /** Whether the library is ready (its keys were made). */
    public static boolean loadSuccess;
    /** Why it is not ready; null when it is. */
    public static String errorMsg;
    private static KeyPair keyPair;
    private static byte[] sessionId;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            sessionId = String.format("%032x", new BigInteger(1, random)).getBytes(StandardCharsets.US_ASCII);
            loadSuccess = true;
        } catch (Exception e) {
            errorMsg = e.toString();
        }
    }

    private SecurityUtils() {
    }

    /** The own private key (PKCS#8). */
    public static byte[] a() {
        return keyPair.getPrivate().getEncoded();
    }

    /** The own public key (X.509). */
    public static byte[] e() {
        return keyPair.getPublic().getEncoded();
    }

    /** The public key as sent to the server: the given X.509 key read and encoded again; null when it is none. */
    public static byte[] h(byte[] publicKey) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)).getEncoded();
        } catch (Exception e) {
            return null;
        }
    }

    /** Key id sent with requests: SHA-256 of the public half of the given private key; null when it is none. */
    public static byte[] d(byte[] privateKey) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) factory.generatePrivate(new PKCS8EncodedKeySpec(privateKey));
            PublicKey pub = factory.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
            return MessageDigest.getInstance("SHA-256").digest(pub.getEncoded());
        } catch (Exception e) {
            return null;
        }
    }

    /** The session id (ASCII hex, fit for a header). */
    public static byte[] j() {
        return sessionId == null ? null : sessionId.clone();
    }

    /** Text telling the keys in use. */
    public static byte[] k() {
        if (keyPair == null) {
            return null;
        }
        int bits = ((RSAPrivateCrtKey) keyPair.getPrivate()).getModulus().bitLength();
        return ("RSA-" + bits + "/AES-128").getBytes(StandardCharsets.US_ASCII);
    }

    /** AES encryption of data under the first 16 bytes of key (the first argument is the native key handle). */
    public static byte[] b(byte[] privateKey, byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, data, key);
    }

    /** Inverse of {@link #b}. */
    public static byte[] c(byte[] privateKey, byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    /** Signature of data: HMAC-SHA256 under key (the first argument is the native key handle). */
    public static byte[] f(byte[] publicKey, byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** Wraps data under the first 16 bytes of key (AES key wrap with padding, RFC 5649). */
    public static byte[] g(byte[] publicKey, byte[] data, byte[] key) {
        return wrap(Cipher.ENCRYPT_MODE, data, key);
    }

    /** Inverse of {@link #g}. */
    public static byte[] m(byte[] data, byte[] key) {
        return wrap(Cipher.DECRYPT_MODE, data, key);
    }

    /** RSA-OAEP encryption of up to 214 bytes with the own public key; 256 bytes out. */
    public static byte[] i(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** Mixes data with key: each byte XORed with the key's bytes in turn. */
    public static byte[] l(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int n = 0; n < data.length; n++) {
            out[n] = (byte) (data[n] ^ key[n % key.length]);
        }
        return out;
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        return run("AES/ECB/PKCS5Padding", mode, data, key);
    }

    private static byte[] wrap(int mode, byte[] data, byte[] key) {
        return run("AES/KWP/NoPadding", mode, data, key);
    }

    private static byte[] run(String transformation, int mode, byte[] data, byte[] key) {
        if (data == null || key == null || key.length < 16) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
