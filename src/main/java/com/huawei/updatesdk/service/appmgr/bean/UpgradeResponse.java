package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.support.task.model.TaskResponse;

/**
 * Answer to an UpgradeRequest; no upgrade info means no update.
 */
public class UpgradeResponse extends TaskResponse {
    private UpgradeInfo upgradeInfo;

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }
}
