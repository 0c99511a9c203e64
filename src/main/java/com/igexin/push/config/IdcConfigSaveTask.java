package com.igexin.push.config;

import com.igexin.push.core.cache.ConfigStoreTask;

/** Saves the IDC config text fetched from the server. */
public final class IdcConfigSaveTask extends ConfigStoreTask {
    public final ConfigManager this$0;

    public IdcConfigSaveTask(ConfigManager this$0, String config) {
        super(ConfigManager.KEY_IDC_CONFIG, config);
        this.this$0 = this$0;
    }
}
