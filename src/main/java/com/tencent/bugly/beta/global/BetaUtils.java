package com.tencent.bugly.beta.global;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.bugly.proguard.FileDigest;

import java.io.File;

/**
 * Network status and APK install of the upgrade module.
 */
public class BetaUtils {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    /**
     * @return NONE without a connected network, WIFI on Wi-Fi, else MOBILE
     */
    public static int getNetworkStatus(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }

    /**
     * Starts the system installer for the APK when its MD5 matches.
     *
     * @return whether the installer was started
     */
    public static boolean installApk(Context context, File apk, String md5) {
        if (context == null || apk == null || !apk.isFile() || TextUtils.isEmpty(md5)
                || !md5.equalsIgnoreCase(FileDigest.compute(apk, "MD5"))) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
