/*
 * Checks the two encryption paths of CryptoUtils. Stored values are encrypted under the global
 * PushConfig.key and can be read back through AesCipher with that same key. Message bodies
 * round-trip through encryptData and decryptData only when the same byte key is used.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.kit.util.crypto.AesCipher;
import com.igexin.push.core.PushConfig;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void storedValueReadsBackWithTheStoreKey() {
        // decodeBytes reads its key from this static field, so the field must be set before the
        // call; the decrypt below uses the same literal.
        PushConfig.key = "store-key";
        byte[] plain = "client-id-1".getBytes(StandardCharsets.UTF_8);

        byte[] stored = CryptoUtils.decodeBytes(plain);

        assertFalse(Arrays.equals(plain, stored));
        assertArrayEquals(plain, AesCipher.decrypt(stored, "store-key"));
    }

    @Test
    public void bodyRoundTripsUnderTheSameKeyOnly() {
        assertTrue(CryptoUtils.isReady());
        // Both keys are 20 ASCII bytes and differ only in their first 16, so the wrong key has the
        // same length as the right one.
        byte[] key = "0123456789abcdef0123".getBytes(StandardCharsets.US_ASCII);
        byte[] other = "fedcba98765432100123".getBytes(StandardCharsets.US_ASCII);
        byte[] body = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);

        byte[] sent = CryptoUtils.encryptData(body, key);

        assertFalse(Arrays.equals(body, sent));
        assertArrayEquals(body, CryptoUtils.decryptData(sent, key));
        // The wrong key only has to give back something other than the body; the test does not
        // expect an exception.
        assertFalse(Arrays.equals(body, CryptoUtils.decryptData(sent, other)));
    }
}
