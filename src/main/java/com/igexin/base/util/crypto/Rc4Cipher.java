/*
 * Implements the RC4 stream cipher over byte arrays. Since the keystream is XORed with the input,
 * the same call with the same key both encrypts and decrypts.
 */
package com.igexin.base.util.crypto;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4Cipher {
    private static void swap(int[] data, int from, int to) {
        int temp = data[from];
        data[from] = data[to];
        data[to] = temp;
    }

    /**
     * A key is accepted only with 1 to 256 bytes and at most three bytes of value 0x0E; a fourth
     * such byte makes the check fail at once.
     */
    public static boolean isValidKey(byte[] key) {
        int keyLen = key.length;
        if (keyLen > 0 && keyLen <= 256) {
            int repeatCount = 0;
            for (byte k : key)
                if ((k & 0xff) == 0x0E) if (++repeatCount > 3) return false;

            return true;
        }

        return false;
    }

    public static byte[] crypt(byte[] data, byte[] key) {
        if (!isValidKey(key))
            throw new IllegalArgumentException(
                    StringDecoder.decodeString("").intern());
        if (data.length <= 0)
            throw new IllegalArgumentException(
                    StringDecoder.decodeString("").intern());

        int i, x = 0, y = 0;
        int[] ks = new int[256];

        for (i = 0; i < 256; i++) ks[i] = i;

        // Key scheduling: with key {5, ...}, step i=0 gives y = (0 + 0 + 5) % 256 = 5, and ks[0]
        // and ks[5] swap; the key index wraps with i % key.length.
        for (i = 0; i < 256; i++) {
            y = (y + ks[i] + (key[i % key.length] & 0xff)) % 256;
            swap(ks, i, y);
        }

        byte[] rc4 = new byte[data.length];

        // Starts the output stage with x and y both at 0, so equal data and key always give equal
        // output.
        y = 0;
        for (i = 0; i < rc4.length; i++) {
            x = (x + 1) % 256;
            y = (y + ks[x]) % 256;
            swap(ks, x, y);

            int k = ks[(ks[x] + ks[y]) % 256];
            // The keystream byte is XORed with the input byte; the output array has the same
            // length as the input.
            rc4[i] = (byte) (k ^ data[i]);
        }

        return rc4;
    }
}
