package com.igexin.push.config;

import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.task.PushTask;

/** Saves the IDC config text fetched from the server. */
public final class ConfigManager$8 extends PushTask {
    public final ConfigManager this$0;
    private final String config;

    public ConfigManager$8(ConfigManager this$0, String config) {
        this.this$0 = this$0;
        this.config = config;
    }

    @Override
    public final void execute() {
        ConfigStore.saveString(db, ConfigManager.KEY_IDC_CONFIG, config);
    }
}
