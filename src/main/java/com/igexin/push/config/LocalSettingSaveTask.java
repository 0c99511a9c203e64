package com.igexin.push.config;

import com.igexin.push.core.cache.ConfigStoreTask;

/** Saves the value the app's command 7 set (SdkConfig.localSetting). */
public final class LocalSettingSaveTask extends ConfigStoreTask {
    public final ConfigManager this$0;

    public LocalSettingSaveTask(ConfigManager this$0) {
        super(ConfigManager.KEY_LOCAL_SETTING, String.valueOf(SdkConfig.localSetting));
        this.this$0 = this$0;
    }
}
