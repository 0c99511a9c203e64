/*
 * One static method builds the string to sign and returns its MD5 as hex, or null.
 */
package com.meizu.cloud.pushsdk.platform;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Signs request parameters: MD5 (hex) of key=value pairs in insertion order, followed by the key.
 */
public class SignUtils {

    /**
     * Pairs join with no separator and the key goes last: {a=1, b=2} with key k digests "a=1b=2k";
     * pair order is the map's iteration order.
     */
    public static String sign(Map<?, ?> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each masked byte gives two lowercase hex digits, 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
