/*
 * Provides a device variant of BaseInfo with type 2 and fixed source and key strings, the product
 * name only while SourceCache reports a valid source (otherwise empty), and a signature read as a
 * string property that defaults to empty.
 */
package com.huawei.updatesdk.service.device;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.device.info.SourceCache;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo extends BaseInfo {
    @Override
    public String getSource() {
        return StringDecoder.decodeString("").intern();
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getProductModel() {
        return SourceCache.isSourceValid() ? Build.PRODUCT : "";
    }

    @Override
    public String getSignature() {
        return com.huawei.updatesdk.device.info.DeviceInfo.getStringProperty(StringDecoder.decodeString("").intern(), "");
    }

    @Override
    public List<String> getKeys() {
        List<String> keys = new ArrayList<>();
        keys.add(StringDecoder.decodeString("").intern());
        return keys;
    }
}
