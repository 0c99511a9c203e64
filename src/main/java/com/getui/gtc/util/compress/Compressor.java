/*
 * Compresses and decompresses whole byte arrays in memory with GZIP. It returns null instead of
 * throwing when the input is null, is not GZIP, or is truncated.
 */
package com.getui.gtc.util.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compression of byte arrays; null on failure.
 */
public final class Compressor {
    private Compressor() {
    }

    public static byte[] compress(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // Closing writes the GZIP trailer, so reading the buffer before close would give
            // incomplete data.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decompress(byte[] data) {
        try {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads in 1024-byte chunks until end of stream, so the output size is bounded only by
            // memory.
            while ((n = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
