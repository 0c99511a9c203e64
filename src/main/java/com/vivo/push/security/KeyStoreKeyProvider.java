/*
 * Supplies one symmetric SecretKey held in a KeyStore, loading it under a fixed alias when present
 * and generating a 256-bit key otherwise. The constructor loads the store and fetches the key
 * eagerly. The result is cached in a field, so later getSecretKey calls return it directly.
 * Failures at any step are printed and logged rather than thrown, which leaves fields null, and a
 * null key is retried on the next getSecretKey call.
 */
package com.vivo.push.security;

import android.security.keystore.KeyGenParameterSpec;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.LogUtil;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeyStoreKeyProvider implements KeyProvider {
    private KeyStore keyStore;
    private SecretKey secretKey;

    /**
     * Order matters: initKeyStore must set keyStore before getOrCreateSecretKey checks for the
     * alias. The returned key is dropped here because the method also stores it in secretKey.
     */
    public KeyStoreKeyProvider() {
        initKeyStore();
        getOrCreateSecretKey();
    }

    private void initKeyStore() {
        try {
            this.keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            this.keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    private SecretKey getOrCreateSecretKey() {
        try {
            if (this.secretKey != null) {
                return this.secretKey;
            }
            // If the store could not be loaded, hasKeyAlias reports false, so control falls
            // through to generating a new key.
            if (hasKeyAlias()) {
                this.secretKey = loadSecretKey();
            } else {
                KeyGenerator instance = KeyGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // purposes 3 = encrypt | decrypt
                instance.init(new KeyGenParameterSpec.Builder(StringDecoder._se_v1("").intern(), 3).setBlockModes(new String[]{StringDecoder._se_v1("").intern()}).setEncryptionPaddings(new String[]{StringDecoder._se_v1("").intern()}).setKeySize(256).build());
                this.secretKey = instance.generateKey();
            }
            return this.secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return null;
        }
    }

    @Override
    public SecretKey getSecretKey() {
        return getOrCreateSecretKey();
    }

    private boolean hasKeyAlias() {
        boolean containsAlias = false;
        try {
            if (this.keyStore == null) {
                initKeyStore();
            }
            containsAlias = this.keyStore.containsAlias(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return containsAlias;
    }

    private SecretKey loadSecretKey() {
        try {
            // An entry under the alias that is not a SecretKeyEntry makes the cast throw; that
            // exception is caught and null is returned.
            return ((KeyStore.SecretKeyEntry) this.keyStore.getEntry(StringDecoder._se_v1("").intern(), null)).getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return null;
        }
    }
}
