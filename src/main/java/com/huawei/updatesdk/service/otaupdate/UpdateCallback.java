package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;

/**
 * Outcome of an update check, supplied by the app.
 */
public interface UpdateCallback {
    void onUpdateFound(UpgradeInfo info);

    void onCheckResult(int responseCode);

    void onCheckFailed(int responseCode);
}
