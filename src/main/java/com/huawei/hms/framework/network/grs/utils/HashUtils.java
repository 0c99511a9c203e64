/*
 * Provides a hex-encoded message digest of a string and a routine that masks alternate
 * pattern-matching characters. digest encodes the string with a fixed charset, hashes it through
 * digestWithAlgorithm with a fixed algorithm, and hex-encodes the result with toHex. Any encoding
 * or algorithm failure yields null.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * hashing and masking utils.
 */
public class HashUtils {
    private static final String tag = "";

    /**
     * Compiled once and matched against one character at a time in obscure.
     */
    private static final Pattern singleCharPattern = Pattern.compile(StringDecoder._se_v1("").intern());

    /**
     * hashes the string with the default algorithm.
     * @param str original string
     * @return the digest as lower-case hex, or null on failure.
     */
    public static String digest(String str) {
        return digestWithAlgorithm(str, StringDecoder._se_v1("").intern());
    }

    private static String digestWithAlgorithm(String str, String algorithmname) {
        byte[] byteStr = null;
        try {
            byteStr = str.getBytes(StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException uee) {
            Logger.w(tag, StringDecoder._se_v1("").intern());
            return null;
        }
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithmname);
            return toHex(digester.digest(byteStr));
        } catch (NoSuchAlgorithmException nsae) {
            Logger.w(tag, StringDecoder._se_v1("").intern());
            return null;
        }
    }

    private static String toHex(byte... data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF maps a negative byte into 0-255, so byte -1 prints as ff rather
            // than ffffffff.
            String hex = Integer.toHexString(0xFF & data[i]);
            // A single hex digit gets the decoded prefix so every byte takes the same width; byte
            // 10 gives a, which is prefixed.
            if (1 == hex.length()) {
                buffer.append(StringDecoder._se_v1("").intern());
            }
            buffer.append(hex);
        }
        return buffer.toString();
    }

    /**
     * masks every second character that matches the pattern.
     * @param str original string
     * @return masked string
     */
    public static String obscure(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        String mask = StringDecoder._se_v1("").intern();
        // A one-character string is replaced by the whole mask, whether or not it matches the
        // pattern.
        if (str.length() == 1) {
            return mask;
        }

        StringBuffer out = new StringBuffer();
        // openPos counts matching characters from 1, so for matches m1, m2, m3 only m2 is masked.
        // Non-matching characters pass through unchanged and do not advance the count.
        for (int i = 0, openPos = 1; i <= str.length() - 1; i++) {
            String key;
            Matcher singleCharMatcher = singleCharPattern.matcher(key = "" + str.charAt(i));
            if (singleCharMatcher.matches()) {
                key = openPos % 2 == 0 ? mask : key;
                openPos++;
            }
            out.append(key);
        }
        return out.toString();
    }
}
