/*
 * Creates one DeviceInfo as the device's BaseInfo on first request and then returns that same
 * instance.
 */
package com.huawei.updatesdk.support.device;

import com.huawei.updatesdk.service.device.BaseInfo;
import com.huawei.updatesdk.service.device.DeviceInfo;

/**
 * Holds the device's BaseInfo.
 */
public final class BaseInfoHolder {
    private static BaseInfo info;

    private BaseInfoHolder() {
    }

    /**
     * Synchronized, so concurrent first calls cannot each create their own instance.
     */
    public static synchronized BaseInfo getInfo() {
        if (info == null) {
            info = new DeviceInfo();
        }
        return info;
    }
}
