/*
 * Builds the TLS pieces for GRS connections. One is a socket factory whose trust manager reads a
 * certificate asset opened through the app's AssetManager; the other is a new HostnameChecker on
 * each call.
 */
package com.huawei.hms.framework.network.grs.d.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.CompositeTrustManager;
import unnamed.HostnameChecker;
import unnamed.PinningSocketFactory;

/**
 * SSL helpers that trust the certificates stored in the app's assets.
 */
public class TlsHelpers {
    public static SSLSocketFactory getSocketFactory(Context context) {
        try {
            // Each call opens the asset again and makes a new factory. IO or crypto setup failures
            // become an AssertionError, which a catch of Exception does not stop.
            return new PinningSocketFactory(new CompositeTrustManager(context.getAssets().open(StringDecoder.decodeString("").intern()), ""));
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameChecker();
    }
}
