/*
 * Opens a connection for a url and prepares it for GRS. Only HTTPS connections are accepted. Each
 * one gets the socket factory and hostname verifier from TlsHelpers, connect and read timeouts and
 * a user-agent request header built by AppInfoUtils.
 */
package com.huawei.hms.framework.network.grs.d.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.utils.AppInfoUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens the HTTPS connection used for GRS requests.
 */
public class HttpsConnectionFactory {
    public static HttpsURLConnection openConnection(String url, Context context, String agentInfo) throws IOException {
        // A null or empty url gives null instead of an exception, so callers must check the
        // result.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URLConnection openConnection = new URL(url).openConnection();
        String tag = StringDecoder.decodeString("").intern();
        // A url whose connection is not HTTPS, such as plain http, is refused: a warning is logged
        // and null is returned.
        if (!(openConnection instanceof HttpsURLConnection)) {
            Logger.w(tag, StringDecoder.decodeString("").intern());
            return null;
        }
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) openConnection;
        // An IllegalArgumentException here only logs a warning and the connection is still
        // returned. An AssertionError from TlsHelpers is not caught and reaches the caller.
        try {
            httpsURLConnection.setSSLSocketFactory(com.huawei.hms.framework.network.grs.d.b.TlsHelpers.getSocketFactory(context));
            httpsURLConnection.setHostnameVerifier(com.huawei.hms.framework.network.grs.d.b.TlsHelpers.getHostnameVerifier());
        } catch (IllegalArgumentException e) {
            Logger.w(tag, StringDecoder.decodeString("").intern());
        }
        // Both timeouts are in milliseconds: 10000 is ten seconds each.
        httpsURLConnection.setConnectTimeout(10000);
        httpsURLConnection.setReadTimeout(10000);
        String userAgent = AppInfoUtils.getUserAgent(context, StringDecoder.decodeString("").intern(), agentInfo);
        Logger.d(tag, StringDecoder.decodeString("").intern() + userAgent);
        httpsURLConnection.setRequestProperty(StringDecoder.decodeString("").intern(), userAgent);
        return httpsURLConnection;
    }
}
