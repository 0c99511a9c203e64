package com.vivo.push.security;

import javax.crypto.SecretKey;

/** Gives the key the SDK encrypts its data with. */
public interface KeyProvider {
    SecretKey getSecretKey();
}
