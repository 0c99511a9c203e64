/*
 * Caches a string property read through DeviceInfo.getStringProperty and reports whether it equals
 * a fixed expected value, rereading on every call until a matching value is cached.
 */
package com.huawei.updatesdk.device.info;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;

import com.huawei.updatesdk.log.UpdateLog;

public class SourceCache {
    private static String cachedSource = "";

    public static boolean isSourceValid() {
        String str = cachedSource;
        String str2 = Hc66c0fba._se_v1("")
            .intern();
        if (str2.equals(str)) {
            return true;
        }
        String str3 = DeviceInfo.getStringProperty(Hc66c0fba._se_v1("")
            .intern(), "");
        // Stored even when it does not match, but only a matching value makes later calls skip the
        // read.
        cachedSource = str3;
        String str4 = Hc66c0fba._se_v1("")
            .intern() + str3;
        UpdateLog.logInfo(Hc66c0fba._se_v1("")
            .intern(), str4);
        if (TextUtils.isEmpty(str3) || !str2.equals(str3)) {
            return false;
        }
        return true;
    }
}
