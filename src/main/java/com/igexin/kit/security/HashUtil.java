/*
 * Returns 32 lowercase hex characters, or null for null input or any digest failure.
 */
package com.igexin.kit.security;

import java.security.MessageDigest;

/** Hex MD5 of a text; the stores use it to derive their keys. */
public final class HashUtil {
    private HashUtil() {
    }

    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xF undoes sign extension: byte -85 (0xAB) gives nibbles 0xA and
                // 0xB, written "ab".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
