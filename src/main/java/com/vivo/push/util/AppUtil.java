/*
 * Reads two things from the package manager: the app id stored in a package's manifest meta-data,
 * and the public key from the first signing certificate of the package hosting the push service.
 * Each returns null instead of throwing when the package, the meta-data or the certificate is
 * missing.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

/** The app's push id (from its manifest meta-data) and the push service's public key (from its signing certificate). */
public final class AppUtil {
    private static final String TAG = "AppUtil";

    private AppUtil() {
    }

    public static String getAppId(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Meta-data values can be of any type, so the value is fetched as an Object and turned
            // into text, e.g. an integer 12345 gives "12345".
            Object appId = metaData == null ? null : metaData.get(StringDecoder._se_v1("").intern());
            return appId == null ? null : String.valueOf(appId);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PublicKey getPublicKey(Context context) {
        String host = PackageUtil.getHostPackageName(context);
        // With no push service on the device there is no certificate to read.
        if (host == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(host, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first signature is used; any lookup or certificate parsing error is logged
            // and gives null.
            return CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray())).getPublicKey();
        } catch (Exception e) {
            LogUtil.error(TAG, "no public key for " + host, e);
            return null;
        }
    }
}
