package com.igexin.push.config;

import com.igexin.push.core.cache.ConfigStoreTask;

/** Saves the value the app's command 7 set (SdkConfig.localSetting). */
public final class LocalSettingSaveTask extends ConfigStoreTask {
    public final ConfigManager owner;

    public LocalSettingSaveTask(ConfigManager owner) {
        super(ConfigManager.KEY_LOCAL_SETTING, String.valueOf(SdkConfig.localSetting));
        this.owner = owner;
    }
}
