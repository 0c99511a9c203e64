package com.igexin.push.core.cache;

import com.igexin.push.task.PushTask;

/** Saves a new device id in the stored settings (key 3, as ConfigStore keeps it). */
public final class ConfigStoreTask extends PushTask {
    private final String deviceId;

    public ConfigStoreTask(ConfigStore store, String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public final void execute() {
        ConfigStore.saveString(db, 3, deviceId);
    }
}
