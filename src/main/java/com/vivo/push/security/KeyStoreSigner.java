/*
 * Signs strings with a private key kept in a KeyStore under a fixed alias, creating a self-signed
 * key pair when that alias is missing, and verifies signatures against any given public key. The
 * store, subject and both keys live in static fields, so every instance shares them and a key once
 * cached is reused by later instances. The constructor loads the store and ensures the pair
 * exists, and sign and getPublicKey read the entry back. Errors are printed and logged, and
 * callers get null or false instead of exceptions.
 */
package com.vivo.push.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.LogUtil;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class KeyStoreSigner implements Signer {
    private static KeyStore keyStore;
    private static PrivateKey privateKey;
    private static PublicKey publicKey;
    private static X500Principal subject;
    private Context context;

    /**
     * Each construction reloads the static store and subject, replacing what earlier instances
     * set. initKeyStore must run before createKeyPair because the spec reads subject.
     */
    public KeyStoreSigner(Context context) {
        this.context = context;
        try {
            initKeyStore();
            createKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    /**
     * Builds the pair only when context is non-null and the alias is absent; when the alias
     * already exists it just logs. The generated pair is discarded, since loadPrivateKey and
     * getPublicKey read it back from keyStore by the same alias.
     */
    private static void createKeyPair(Context context) {
        String alias = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (context == null) {
                LogUtil.logDebug(tag, "");
                return;
            }
            if (!hasAlias(alias)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // certificate stays valid for 999 years
                end.add(Calendar.YEAR, 999);
                // The certificate uses a fixed serial number of 1337 and the subject set by
                // initKeyStore; if that call failed before assigning subject, it is null here.
                KeyPairGeneratorSpec build = new KeyPairGeneratorSpec.Builder(context.getApplicationContext()).setAlias(alias).setSubject(subject).setSerialNumber(BigInteger.valueOf(1337)).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
                KeyPairGenerator instance = KeyPairGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                instance.initialize(build);
                instance.generateKeyPair();
                return;
            }
            LogUtil.logDebug(tag, "");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    /**
     * Returns the cached static key when it is set. Otherwise it needs a non-null context and
     * creates the pair if the alias is missing. It caches the key only when the entry is a
     * PrivateKeyEntry, so a failure is retried on the next call.
     */
    private static PrivateKey loadPrivateKey(Context context) {
        String alias = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (privateKey != null) {
                return privateKey;
            }
            if (context == null) {
                LogUtil.logDebug(tag, StringDecoder._se_v1("").intern());
                return null;
            }
            if (!hasAlias(alias)) {
                createKeyPair(context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                return privateKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return null;
    }

    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            keyStore.load(null);
            subject = new X500Principal(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    /**
     * A null or empty alias is treated as absent without touching the store. A null store is
     * loaded lazily, and if loading fails the resulting exception is caught and reported as false.
     */
    private static boolean hasAlias(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(str);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return false;
        }
    }

    @Override
    public final String sign(String str) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            // This first loadPrivateKey call fills the static cache, so the second call below just
            // returns the cached key.
            if (TextUtils.isEmpty(str) || loadPrivateKey(this.context) == null) {
                return null;
            }
            byte[] bytes = str.getBytes(StringDecoder._se_v1("").intern());
            PrivateKey privateKey = loadPrivateKey(this.context);
            Signature instance = Signature.getInstance(StringDecoder._se_v1("").intern());
            instance.initSign(privateKey);
            instance.update(bytes);
            // NO_WRAP keeps the Base64 signature on a single line without line breaks.
            String encodeToString = Base64.encodeToString(instance.sign(), Base64.NO_WRAP);
            // Only the input's hashCode is logged beside the signature, not the input text itself.
            LogUtil.logDebug(tag, str.hashCode() + StringDecoder._se_v1("").intern() + encodeToString);
            return encodeToString;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return null;
        }
    }

    /**
     * Unlike loadPrivateKey, this does not check context. With a null context, createKeyPair only
     * logs, getEntry finds no entry under the alias, and null is returned.
     */
    @Override
    public final PublicKey getPublicKey() {
        String alias = StringDecoder._se_v1("").intern();
        try {
            if (publicKey != null) {
                return publicKey;
            }
            if (!hasAlias(alias)) {
                createKeyPair(this.context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                return publicKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return null;
    }

    /**
     * Works on whatever public key is passed and never touches the shared store. A null or
     * unsuitable key makes initVerify throw, which yields false, as does any other exception.
     */
    @Override
    public final boolean verify(byte[] data, PublicKey publicKey, byte[] signature) {
        try {
            Signature instance = Signature.getInstance(StringDecoder._se_v1("").intern());
            instance.initVerify(publicKey);
            instance.update(data);
            return instance.verify(signature);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return false;
        }
    }
}
