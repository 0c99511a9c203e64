package com.vivo.push.security;

import java.security.PublicKey;

/** Signs what the app sends to the push service and checks what it receives. */
public interface Signer {
    String sign(String content);

    PublicKey getPublicKey();

    boolean verify(byte[] data, PublicKey publicKey, byte[] signature);
}
