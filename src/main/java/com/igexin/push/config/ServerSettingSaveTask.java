package com.igexin.push.config;

import com.igexin.push.core.cache.ConfigStoreTask;

/** Saves the value the app's command 9 set (SdkConfig.serverSetting). */
public final class ServerSettingSaveTask extends ConfigStoreTask {
    public final ConfigManager this$0;

    public ServerSettingSaveTask(ConfigManager this$0) {
        super(ConfigManager.KEY_SERVER_SETTING, String.valueOf(SdkConfig.serverSetting));
        this.this$0 = this$0;
    }
}
