/*
 * Stores each module's config as a JSON object string under the module name in one preferences
 * file, and reads it back as a string map. putConfig writes with apply and then tells
 * CallbackRegistry, so callbacks receive the map that was passed in. getAllConfigs walks every key
 * in the file and keeps only entries that parse. A missing or unreadable entry yields null.
 */
package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.log.LogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The modules' stored configs, one map per module name, kept as JSON in the
 * {@link SdkConfig#CONFIG_FILE_NAME} preferences. Minimal: only what ConfigFacade uses.
 */
public final class DycManager {
    private DycManager() {
    }

    public static DycManager getInstance() {
        return Holder.INSTANCE;
    }

    public Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        for (String name : prefs().getAll().keySet()) {
            Map<String, String> config = getConfigByName(name);
            if (config != null) {
                all.put(name, config);
            }
        }
        return all;
    }

    public Map<String, String> getConfig(SdkConfig sdkConfig) {
        return getConfigByName(sdkConfig.getName());
    }

    public Map<String, String> getConfigByName(String sdkName) {
        String text = prefs().getString(sdkName, null);
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            Map<String, String> config = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                config.put(key, json.getString(key));
            }
            return config;
        } catch (Exception e) {
            // A parse failure is logged, and the module is treated as having no config.
            LogHelper.logException(e);
            return null;
        }
    }

    public void putConfig(String sdkName, Map<String, String> config) {
        prefs().edit().putString(sdkName, new JSONObject(config).toString()).apply();
        // Callbacks run on the caller's thread right after apply, which updates the in-memory
        // preferences at once but may write to disk later.
        CallbackRegistry.getInstance().notifyConfig(sdkName, config);
    }

    private static SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences(SdkConfig.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static final class Holder {
        private static final DycManager INSTANCE = new DycManager();
    }
}
