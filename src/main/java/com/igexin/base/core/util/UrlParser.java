package com.igexin.base.core.util;

import android.util.Base64;

import java.io.Closeable;

/**
 * Byte and address helpers of the push protocol: big-endian numbers, 7-bit length prefixes,
 * "scheme://host:port" addresses.
 */
public final class UrlParser {

    private UrlParser() {
    }

    public static int readShort(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    public static long readLong(byte[] data, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /** Writes two bytes; returns the offset after them. */
    public static int writeShort(int value, byte[] data, int offset) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
        return offset + 2;
    }

    /** Writes two bytes; returns the count written. */
    public static int writeShortValue(short value, byte[] data, int offset) {
        writeShort(value, data, offset);
        return 2;
    }

    /** Writes four bytes; returns the count written. */
    public static int writeInt(int value, byte[] data, int offset) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >> (24 - 8 * i));
        }
        return 4;
    }

    /** Writes eight bytes; returns the count written. */
    public static int writeLong(long value, byte[] data, int offset) {
        for (int i = 0; i < 8; i++) {
            data[offset + i] = (byte) (value >> (56 - 8 * i));
        }
        return 8;
    }

    public static byte[] intToBytes(int value) {
        byte[] data = new byte[4];
        writeInt(value, data, 0);
        return data;
    }

    /** Copies and returns the count copied. */
    public static int copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
        return length;
    }

    /** Length prefix as the decoders read it: 7 bits a byte, highest group first, high bit set on all but the last. */
    public static byte[] encodeVarInt(int value) {
        int groups = 1;
        while ((value >>> (7 * groups)) != 0 && groups < 5) {
            groups++;
        }
        byte[] out = new byte[groups];
        for (int i = 0; i < groups; i++) {
            int part = (value >>> (7 * (groups - 1 - i))) & 0x7F;
            out[i] = (byte) (i < groups - 1 ? part | 0x80 : part);
        }
        return out;
    }

    /** Base64 text of the bytes, on one line. */
    public static byte[] encodeBytes(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** Splits "scheme://host:port" into {scheme, host, port}. */
    public static String[] parse(String address) {
        int schemeEnd = address.indexOf("://");
        String scheme = schemeEnd < 0 ? "" : address.substring(0, schemeEnd);
        String rest = schemeEnd < 0 ? address : address.substring(schemeEnd + 3);
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            rest = rest.substring(0, slash);
        }
        int colon = rest.lastIndexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException(address);
        }
        return new String[]{scheme, rest.substring(0, colon), rest.substring(colon + 1)};
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}
