package com.vivo.push.security;

import android.content.Context;

/** Holds the app's signer, made once for the application. */
public final class d {
    private static d instance;
    private final Signer signer;

    private d(Context context) {
        this.signer = new KeyStoreSigner(context);
    }

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public final Signer a() {
        return signer;
    }
}
