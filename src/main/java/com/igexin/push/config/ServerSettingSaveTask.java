/*
 * Stores SdkConfig.serverSetting, as decimal text, under ConfigManager's KEY_SERVER_SETTING
 * through the ConfigStoreTask base.
 */
package com.igexin.push.config;

import com.igexin.push.core.cache.ConfigStoreTask;

/** Saves the value the app's command 9 set (SdkConfig.serverSetting). */
public final class ServerSettingSaveTask extends ConfigStoreTask {
    public final ConfigManager owner;

    public ServerSettingSaveTask(ConfigManager owner) {
        // The value is fixed when the task is made.
        super(ConfigManager.KEY_SERVER_SETTING, String.valueOf(SdkConfig.serverSetting));
        this.owner = owner;
    }
}
