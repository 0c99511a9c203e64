package com.vivo.push.util;

import android.content.Context;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.security.KeyProvider;
import com.vivo.push.security.KeyStoreKeyProvider;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/** Encrypts text with the app's keystore key: Base64 of the cipher's IV followed by the cipher text. */
public final class TextEncryptor {
    private static TextEncryptor instance;
    private final KeyProvider keyProvider;

    private TextEncryptor() {
        this.keyProvider = new KeyStoreKeyProvider();
    }

    public static synchronized TextEncryptor getInstance(Context context) {
        if (instance == null) {
            instance = new TextEncryptor();
        }
        return instance;
    }

    public final String encrypt(String content) {
        try {
            SecretKey key = keyProvider.getSecretKey();
            if (key == null || content == null) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            byte[] body = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.logError(StringDecoder._se_v1("").intern(), String.valueOf(e.getMessage()));
            return null;
        }
    }
}
