/*
 * Checks Rc4Cipher. crypt undoes itself when run again with the same key. isValidKey rejects an
 * empty key, a 257-byte key and a key made only of 0x0E bytes. crypt refuses empty data with
 * IllegalArgumentException.
 */
package com.igexin.base.util.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class Rc4CipherTest {

    @Test
    public void cryptingTwiceWithTheSameKeyGivesTheDataBack() {
        byte[] key = "secret-key".getBytes();
        byte[] data = "push payload".getBytes();
        byte[] sealed = Rc4Cipher.crypt(data, key);
        assertFalse(Arrays.equals(data, sealed));
        // RC4 XORs the data with a key stream, so a second pass with the same key restores the
        // input.
        assertArrayEquals(data, Rc4Cipher.crypt(sealed, key));
    }

    @Test
    public void keysAreCheckedForLengthAndRepeatedMarkerBytes() {
        assertTrue(Rc4Cipher.isValidKey(new byte[]{0x0E, 0x0E, 0x0E, 1}));
        assertFalse(Rc4Cipher.isValidKey(new byte[]{0x0E, 0x0E, 0x0E, 0x0E}));
        assertFalse(Rc4Cipher.isValidKey(new byte[0]));
        assertFalse(Rc4Cipher.isValidKey(new byte[257]));
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyDataIsRejected() {
        Rc4Cipher.crypt(new byte[0], new byte[]{1});
    }
}
