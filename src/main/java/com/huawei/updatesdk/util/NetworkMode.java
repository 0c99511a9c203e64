/*
 * Resolves a device network mode number once, when the singleton is created, and exposes it
 * through getMode. The constructor first reads a stored integer property; when that yields 0 it
 * reads a string property, keeps the part after a separator, and looks that name up in a table
 * keyed by mode numbers 1 to 12, leaving 0 when nothing matches.
 */
package com.huawei.updatesdk.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;
import com.huawei.updatesdk.device.info.DeviceInfo;
import com.huawei.updatesdk.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public final class NetworkMode {
    /**
     * 网络模式存放Map
     */
    private static final Map<Integer, String> modeNames = new HashMap<Integer, String>();

    /**
     * 单例对象
     */
    private static NetworkMode instance = new NetworkMode();

    /**
     * 根据网络模式名称得到网络模式的值
     */
    private int mode = 0;

    static {
        modeNames.put(1, Hc66c0fba._se_v1("").intern());
        modeNames.put(2, Hc66c0fba._se_v1("").intern());
        modeNames.put(3, Hc66c0fba._se_v1("").intern());
        String sharedName = Hc66c0fba._se_v1("").intern();
        // Modes 4 and 5 share one name, so a lookup by that name can return either key, depending
        // on HashMap iteration order.
        modeNames.put(4, sharedName);
        modeNames.put(5, sharedName);
        modeNames.put(6, Hc66c0fba._se_v1("").intern());
        modeNames.put(7, Hc66c0fba._se_v1("").intern());
        modeNames.put(8, Hc66c0fba._se_v1("").intern());
        modeNames.put(8, Hc66c0fba._se_v1("").intern());
        modeNames.put(9, Hc66c0fba._se_v1("").intern());
        modeNames.put(10, Hc66c0fba._se_v1("").intern());
        modeNames.put(11, Hc66c0fba._se_v1("").intern());
        modeNames.put(12, Hc66c0fba._se_v1("").intern());
    }

    private NetworkMode() {
        mode = readStoredMode();
        // 未读到模式值时按名称查找
        if (mode == 0) {
            mode = lookupModeByName();
        }
        String modeStr = Hc66c0fba._se_v1("").intern() + mode;
        Logger.info(Hc66c0fba._se_v1("").intern(), modeStr);
    }

    private String parseModeValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Only a value that splits into exactly two parts yields a name: "a<sep>b" gives "b",
            // while no separator or extra separators give an empty string, which the lookup treats
            // as no match.
            String[] url = value.split(Hc66c0fba._se_v1("").intern());
            if (url.length == 2) {
                return url[1];
            }
        }
        return "";
    }

    private int lookupModeByName() {
        String modeName = DeviceInfo.getStringProperty(Hc66c0fba._se_v1("").intern(), "");
        modeName = parseModeValue(modeName);
        if (!TextUtils.isEmpty(modeName)) {
            // A linear search over the entries returns the first key whose name equals the parsed
            // value.
            for (final Map.Entry<Integer, String> entry : modeNames.entrySet()) {
                if (modeName.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return 0;
    }

    private int readStoredMode() {
        return DeviceInfo.getIntProperty(Hc66c0fba._se_v1("").intern(), 0);
    }

    public static NetworkMode getInstance() {
        return instance;
    }

    public int getMode() {
        return mode;
    }
}
