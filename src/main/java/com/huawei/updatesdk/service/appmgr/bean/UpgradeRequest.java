package com.huawei.updatesdk.service.appmgr.bean;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.device.info.DeviceInfo;
import com.huawei.updatesdk.framework.app.context.AppContextHolder;
import com.huawei.updatesdk.framework.support.task.model.TaskRequest;

/**
 * Asks the update server whether a newer version of this app exists.
 */
public class UpgradeRequest extends TaskRequest {
    private String siteKey;
    private String packageName;
    private int versionCode;
    private String locale;

    /**
     * @param siteKey the site key of a silent check, null for a check the user started
     */
    public UpgradeRequest(String siteKey) {
        this.siteKey = siteKey;
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            this.packageName = context.getPackageName();
            this.versionCode = DeviceInfo.getVersionCode(context);
        }
        this.locale = DeviceInfo.getLocaleTag();
    }

    @Override
    public String getBeanType() {
        return StringDecoder.decodeString("").intern();
    }
}
