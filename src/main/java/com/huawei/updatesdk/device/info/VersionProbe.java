/*
 * Computes a flag from two string properties and caches it: 0 only when both equal their expected
 * strings, otherwise 1.
 */
package com.huawei.updatesdk.device.info;

import apkmanager.stringen.v1.Hc66c0fba;

public class VersionProbe {
    /**
     * -1 means not yet computed. probe only stores 0 or 1, so after the first completed call the
     * properties are not read again.
     */
    private static int cachedResult = -1;

    public static int probe() {
        if (cachedResult == -1) {
            String property = DeviceInfo.getStringProperty(Hc66c0fba._se_v1("")
                .intern(), "");
            int result;
            if (Hc66c0fba._se_v1("")
                .intern().equals(property)) {
                String secondProperty = DeviceInfo.getStringProperty(Hc66c0fba._se_v1("")
                    .intern(), "");
                result = Hc66c0fba._se_v1("")
                    .intern().equals(secondProperty) ? 0 : 1;
            } else {
                result = 1;
            }
            cachedResult = result;
        }
        return cachedResult;
    }
}
