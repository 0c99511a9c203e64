package com.vivo.push.util;

import android.util.Base64;

import java.security.PublicKey;

/** Writes a public key as text (Base64 of its encoded form, no line breaks). */
public final class PublicKeyEncoder {
    private PublicKeyEncoder() {
    }

    public static String encode(PublicKey publicKey) {
        if (publicKey == null) {
            return null;
        }
        return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
    }
}
