package com.igexin.push.config;

import com.igexin.push.core.cache.ConfigStoreTask;

/** Saves the IDC list (JSON array text) whose config was fetched. */
public final class IdcListSaveTask extends ConfigStoreTask {
    public final ConfigManager owner;

    public IdcListSaveTask(ConfigManager owner, String idcList) {
        super(ConfigManager.KEY_IDC_LIST, idcList);
        this.owner = owner;
    }
}
