/*
 * Reads the active network from ConnectivityManager. A null context, a missing manager, no active
 * network and a network that is not connected all count as no network.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * @return the ConnectivityManager type of the active network, -1 when there is none
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Returns -1 in all those cases, so it can't be confused with a real type such as
        // TYPE_MOBILE (0).
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }
}
