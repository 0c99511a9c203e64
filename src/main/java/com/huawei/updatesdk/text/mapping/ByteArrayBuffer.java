/*
 * Growable byte buffer with a static hex helper. append copies bytes in after the current count
 * and grows the array when needed. asString decodes the filled part using a charset named by a
 * decoded constant. toHexString is independent of the buffer state and renders bytes as upper-case
 * hex.
 */
package com.huawei.updatesdk.text.mapping;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;

public class ByteArrayBuffer {

    /**
     * Sets only the initial array size; growth in append does not update it.
     */
    private int capacity = 1024;

    /**
     * Number of valid bytes at the start of buffer; bytes past it are unused.
     */
    private int count = 0;

    private byte[] buffer = new byte[capacity];

    public static String toHexString(byte[] binary) {
        final char[] DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };

        char[] buf = new char[binary.length * 2];
        int cursor = 0;
        for (byte b : binary) {
            // The byte is sign-extended to int before >>>, so the & 0x0F is what keeps only the
            // high nibble; byte 0xAB gives 'A' and then 'B'.
            buf[cursor++] = DIGITS[b >>> 4 & 0x0F];
            buf[cursor++] = DIGITS[b & 0x0F];
        }
        return String.valueOf(buf);
    }

    public String asString() {
        // An empty buffer gives null rather than an empty string.
        if (count <= 0) {
            return null;
        }

        try {
            return new String(buffer, 0, count, StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public void append(byte[] data, final int length) {
        if (length <= 0) {
            return;
        }

        if (buffer.length - count >= length) {
            System.arraycopy(data, 0, buffer, count, length);
        } else {
            // The new size is twice the old length plus the incoming length: with 1024 bytes,
            // count 1000 and length 100, it is (1024+100)<<1 = 2248. Only the first count old
            // bytes are copied over.
            byte[] newBuf = new byte[((buffer.length + length) << 1)];
            System.arraycopy(buffer, 0, newBuf, 0, count);
            System.arraycopy(data, 0, newBuf, count, length);
            buffer = newBuf;
        }

        count += length;
    }
}
