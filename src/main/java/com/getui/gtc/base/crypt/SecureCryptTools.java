/*
 * Seals and opens bytes with one AES/CBC key per app install. The constructor loads the key from
 * private preferences, or makes and stores it on first use, and encrypt and decrypt share that key
 * through the lazily created singleton. The constructor reads GtcProvider.context(), so the
 * context must be set before the first getInstance call.
 */
package com.getui.gtc.base.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts data kept on this device: AES/CBC under a random key made once and kept in the
 * app's private preferences; a random IV goes before each cipher text.
 */
public final class SecureCryptTools {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final String PREFS = "gtc_secure";
    private final SecretKey key;

    private SecureCryptTools() {
        SharedPreferences prefs = GtcProvider.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString("key", null);
        byte[] raw;
        // On the first run, 16 random bytes give an AES-128 key, which is stored as Base64 so that
        // later runs reuse it.
        if (stored == null) {
            raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            prefs.edit().putString("key", Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
        } else {
            raw = Base64.decode(stored, Base64.NO_WRAP);
        }
        key = CryptTools.wrapperKey(CIPHER, raw);
    }

    public static SecureCryptTools getInstance() {
        return Holder.INSTANCE;
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] sealed = CryptTools.encrypt(CIPHER, key, new IvParameterSpec(iv), data);
        // The output is the 16-byte IV followed by the cipher text; for example, 5 input bytes pad
        // to 16 and give 32 bytes out.
        byte[] out = new byte[16 + sealed.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(sealed, 0, out, 16, sealed.length);
        return out;
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        // Reverses the layout that encrypt produces; input shorter than 16 bytes makes copyOfRange
        // throw IllegalArgumentException.
        return CryptTools.decrypt(CIPHER, key, new IvParameterSpec(Arrays.copyOf(data, 16)),
                Arrays.copyOfRange(data, 16, data.length));
    }

    /**
     * The holder delays loading the key until the first getInstance call.
     */
    private static final class Holder {
        private static final SecureCryptTools INSTANCE = new SecureCryptTools();
    }
}
