package com.igexin.push.core.cache;

import com.igexin.push.task.PushTask;

/** Saves one text value under its key in the stored settings (ConfigStore's table), on the scheduler. */
public class ConfigStoreTask extends PushTask {
    private final int key;
    private final String value;

    /** A new device id, under key 3 as ConfigStore keeps it. */
    public ConfigStoreTask(ConfigStore store, String deviceId) {
        this(3, deviceId);
    }

    protected ConfigStoreTask(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void execute() {
        ConfigStore.saveString(db, key, value);
    }
}
