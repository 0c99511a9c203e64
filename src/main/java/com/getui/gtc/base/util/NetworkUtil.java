/*
 * Reports whether the active network is connected, giving false on any failure such as a null
 * context.
 */
package com.getui.gtc.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isNetWorkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network (null info) counts as unavailable.
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }
}
