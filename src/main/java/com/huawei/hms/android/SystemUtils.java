package com.huawei.hms.android;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class SystemUtils {
    private SystemUtils() {
    }

    /**
     * @return true when the device runs in television UI mode
     */
    public static boolean isTVDevice() {
        int uiMode = Resources.getSystem().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
