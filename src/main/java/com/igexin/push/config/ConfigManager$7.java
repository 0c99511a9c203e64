package com.igexin.push.config;

import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.task.PushTask;

/** Saves the IDC list (JSON array text) whose config was fetched. */
public final class ConfigManager$7 extends PushTask {
    public final ConfigManager this$0;
    private final String idcList;

    public ConfigManager$7(ConfigManager this$0, String idcList) {
        this.this$0 = this$0;
        this.idcList = idcList;
    }

    @Override
    public final void execute() {
        ConfigStore.saveString(db, ConfigManager.KEY_IDC_LIST, idcList);
    }
}
