package com.getui.gtc.dyc.config;

import java.util.Map;

/**
 * Hears of a module's config when it is stored.
 */
public interface ConfigCallback {
    void onConfig(String sdkName, Map<String, String> config);
}
