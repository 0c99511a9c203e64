/*
 * Static string helpers: URL encoding followed by three text replacements, a message digest
 * rendered as hex, hex text back to bytes, and a check that trimmed text starts and ends with
 * given markers. digestString encodes the text before digesting, and digestStringLower lower-cases
 * that result. The algorithm, charset, format pattern and markers come from StringDecoder calls.
 * Failures are logged and turned into null.
 */
package com.huawei.updatesdk.text.mapping;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class StringUtils {

    public static String urlEncode(String encodeTarget) {
        String result = null;

        // Null input returns null before any encoding is attempted.
        if (null == encodeTarget) {
            return null;
        }

        try {
            result = URLEncoder.encode(encodeTarget, StringDecoder._se_v1("").intern());
            // The three replace passes run in order on the encoded text, so each pass sees the
            // output of the one before it.
            result = result.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            result = result.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            result = result.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            // When encode throws, result is still null, so after logging the method returns null.
            Logger.logException(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        }

        return result;
    }

    public static String digestToHex(byte[] input) {
        try {
            // The digest algorithm is chosen by a decoded name, and each digest byte is formatted
            // with a decoded pattern and appended to the builder.
            MessageDigest digester = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            digester.update(input);
            StringBuilder sb = new StringBuilder(256);
            for (byte b : digester.digest()) {
                sb.append(String.format(Locale.ENGLISH, StringDecoder._se_v1("").intern(), b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ne) {
            Logger.logMessage(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        } catch (IllegalFormatException e) {
            Logger.logMessage(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            Logger.logMessage(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
        // Reached only after one of the catches has logged, so every failure returns null.
        return null;
    }

    public static String digestStringLower(final String input) {
        String val = digestString(input);
        // A null from digestString, for empty input or a failure, passes through unchanged; any
        // other result is lower-cased using the default locale.
        return (val == null ? null : val.toLowerCase(Locale.getDefault()));
    }

    public static byte[] hexToBytes(String str) {
        // len / 2 truncates, so with an odd length the last character is ignored; "ABC" yields one
        // byte, from "AB".
        int len = str.length();
        byte[] bytes = new byte[(len / 2)];
        char[] chars = str.toCharArray();

        for (int i = 0; i < len / 2; ++i) {
            int value = (Character.digit(chars[i * 2], 16) << 4) | Character.digit(chars[i * 2 + 1], 16);
            // shift into the signed byte range before parsing
            if (value > 127) {
                // For example, "FF" gives (15<<4)|15 = 255, which becomes -1 here, the byte 0xFF.
                value -= 256;
            }
            bytes[i] = Byte.valueOf(String.valueOf(value));
        }

        return bytes;
    }

    public static boolean isEnclosed(String input) {
        // Null gives false, and both ends are checked on the trimmed text, so surrounding
        // whitespace does not count.
        return null != input && input.trim().startsWith(StringDecoder._se_v1("").intern())
                && input.trim().endsWith(StringDecoder._se_v1("").intern());
    }

    public static String digestString(final String input) {
        // Null or empty input gives null without any digest being computed.
        if (TextUtils.isEmpty(input)) {
            return null;
        }

        try {
            // The text is turned into bytes using a decoded charset name before it is hashed.
            return digestToHex(input.getBytes(StringDecoder._se_v1("").intern()));
        } catch (UnsupportedEncodingException e) {
            Logger.logMessage(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return null;
        }
    }
}
