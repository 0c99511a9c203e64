package com.igexin.push.config;

import com.igexin.push.core.cache.ConfigStoreTask;

/** Saves the IDC config text fetched from the server. */
public final class IdcConfigSaveTask extends ConfigStoreTask {
    public final ConfigManager owner;

    public IdcConfigSaveTask(ConfigManager owner, String config) {
        super(ConfigManager.KEY_IDC_CONFIG, config);
        this.owner = owner;
    }
}
