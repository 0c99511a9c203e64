/*
 * Checks that decryptWithSalt strips eight bytes from each end before inflating, and that it
 * returns null for input too short to hold both salts.
 */
package com.getui.gtc.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.getui.gtc.util.compress.Compressor;

import org.junit.Test;

public class CryptoUtilsTest {
    @Test
    public void decryptWithSaltDropsBothSaltsAndInflates() {
        byte[] plain = "client-id-123".getBytes();
        byte[] packed = Compressor.compress(plain);
        // Layout: an 8-byte prefix, the compressed payload at offset 8, then an 8-byte suffix; a
        // payload of N bytes gives an array of N + 16.
        byte[] salted = new byte[packed.length + 16];
        System.arraycopy("ABCDEFGH".getBytes(), 0, salted, 0, 8);
        System.arraycopy(packed, 0, salted, 8, packed.length);
        System.arraycopy("12345678".getBytes(), 0, salted, 8 + packed.length, 8);
        assertArrayEquals(plain, CryptoUtils.decryptWithSalt(salted));
    }

    @Test
    public void decryptWithSaltRejectsShortInput() {
        // 15 bytes is one short of the two salts, so null comes back; null input also gives null.
        assertNull(CryptoUtils.decryptWithSalt(new byte[15]));
        assertNull(CryptoUtils.decryptWithSalt(null));
    }
}
