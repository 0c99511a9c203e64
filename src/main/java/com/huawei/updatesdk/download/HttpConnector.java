/*
 * Creates preconfigured HTTPS connections for downloads and provides a cache directory under the
 * app's base path. openConnection gets the connection from HttpsRequest using the application
 * context held by AppContextHolder. It then sets timeouts, caching, input, one request header and
 * redirect following before returning the connection.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.app.context.AppContextHolder;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Single class to create Http connections
 *
 */
public class HttpConnector {
    private static volatile HttpConnector instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized HttpConnector getInstance() {
        if (instance == null) {
            instance = new HttpConnector();
        }
        return instance;
    }

    /**
     * Returns "" when the base path is empty or when the directory neither exists nor can be
     * created, so callers must check for an empty result.
     */
    public static String getCacheDir() {
        String cacheDir = AppContextHolder.getInstance().getBasePath();
        if (!TextUtils.isEmpty(cacheDir)) {
            cacheDir = cacheDir + StringDecoder.decodeString("").intern();
            File file = new File(cacheDir);
            if (file.exists() || file.mkdirs()) {
                return cacheDir;
            }
        }
        return "";
    }

    public HttpsURLConnection openConnection(String url)
            throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection con = com.huawei.updatesdk.a.a.b.HttpsRequest.openConnection(url,
                AppContextHolder.getInstance().getContext());
        // 设置超时时间
        con.setConnectTimeout(7000);
        // Allows 7 s to connect and 10 s per read; a stalled server raises SocketTimeoutException.
        con.setReadTimeout(10000);
        // 不使用缓存
        con.setUseCaches(false);
        // 设置可以对服务器提供的字段进行读取
        con.setDoInput(true);
        // 设置请求头
        con.setRequestProperty(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        // Redirects are followed on this connection whatever the global default is.
        con.setInstanceFollowRedirects(true);
        return con;
    }
}
