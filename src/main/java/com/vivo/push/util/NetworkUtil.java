/*
 * Returns the active network's NetworkInfo from ConnectivityManager, or null when the manager is
 * unavailable or no network is active.
 */
package com.vivo.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's active network. */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
