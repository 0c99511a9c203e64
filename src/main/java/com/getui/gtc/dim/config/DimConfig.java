/*
 * Parses delimited brand settings strings into the brand maps on DeviceInfo, and through a
 * holder-created singleton registers DeviceInfo's scan result receiver on the GtcProvider context.
 * The static loaders need no instance, and each parsed entry is logged through DimLog.
 */
package com.getui.gtc.dim.config;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.device2.DimLog;

import java.util.HashMap;
import java.util.Map;

public final class DimConfig {

    public final Map<String, Integer> valueMap = new HashMap<>();

    /**
     * Items are split on a second separator. The trimmed, lowercased first part keys the trimmed
     * second part, so items with fewer than two parts are skipped and parts after the second are
     * ignored. A later item with the same key replaces an earlier one.
     */
    public static void loadSettings(String brandSettings) {
        if (TextUtils.isEmpty(brandSettings)) {
            return;
        }
        String[] items = brandSettings.split(StringDecoder._se_v1("").intern());
        for (String item : items) {
            item = item.trim();
            String split = StringDecoder._se_v1("").intern();
            String[] brand = item.split(split);
            if (brand.length >= 2) {
                DeviceInfo.brandPackages.put(brand[0].trim().toLowerCase(), brand[1].trim());
                DimLog.debug(StringDecoder._se_v1("").intern() + brand[0].trim() + split + brand[1].trim());
            }

        }
    }

    /**
     * The whole string is lowercased before splitting, so both keys and values reach
     * brandOverrides in lower case.
     */
    public static void loadLowercaseSettings(String brandSettings) {
        if (TextUtils.isEmpty(brandSettings)) {
            return;
        }
        String[] items = brandSettings.toLowerCase().split(StringDecoder._se_v1("").intern());
        for (String item : items) {
            item = item.trim();
            String split = StringDecoder._se_v1("").intern();
            String[] brand = item.split(split);
            if (brand.length >= 2) {
                DeviceInfo.brandOverrides.put(brand[0].trim(), brand[1].trim());
                DimLog.debug(StringDecoder._se_v1("").intern() + brand[0].trim() + split + brand[1].trim());
            }

        }
    }


    private DimConfig() {
        IntentFilter filter = new IntentFilter(StringDecoder._se_v1("").intern());
        GtcProvider.context().registerReceiver(DeviceInfo.scanResultReceiver, filter);
    }

    public DimConfig(byte b) {
        this();
    }

    public static final class ConfigHolder {
        /**
         * This is created when ConfigHolder is first initialized, which the JVM does once and
         * thread-safely, so the receiver is registered once per class loader.
         */
        private static final DimConfig INSTANCE = new DimConfig((byte) 0);

        public static DimConfig getInstance() {
            return INSTANCE;
        }

    }

}
