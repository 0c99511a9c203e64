/*
 * Builds one KeyStoreSigner on the first getInstance call and returns the same holder afterwards;
 * the context given to any later call is ignored.
 */
package com.vivo.push.security;

import android.content.Context;

/** Holds the app's signer, made once for the application. */
public final class SignerHolder {
    private static SignerHolder instance;
    private final Signer signer;

    private SignerHolder(Context context) {
        this.signer = new KeyStoreSigner(context);
    }

    public static synchronized SignerHolder getInstance(Context context) {
        if (instance == null) {
            // The long-lived holder keeps the application context, not the caller's; a null
            // context is passed on as null.
            instance = new SignerHolder(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public final Signer getSigner() {
        return signer;
    }
}
