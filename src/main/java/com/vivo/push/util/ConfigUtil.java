package com.vivo.push.util;

import com.vivo.push.PushClient;
import com.vivo.push.security.SignerHolder;

import java.security.PublicKey;

/** Checks a signature the push service put on its content, with the app's signer. */
public final class ConfigUtil {
    private ConfigUtil() {
    }

    public static boolean verify(byte[] data, PublicKey publicKey, byte[] signature) {
        return SignerHolder.getInstance(PushClient.getInstance().getContext()).getSigner().verify(data, publicKey, signature);
    }
}
