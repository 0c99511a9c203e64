package com.huawei.updatesdk.service.appmgr.bean;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.app.context.AppContextHolder;
import com.huawei.updatesdk.framework.support.task.model.TaskRequest;

/**
 * Asks the update server for the app-info token of a package (this app's when none is given).
 */
public class AppInfoRequest extends TaskRequest {
    private String packageName;

    public AppInfoRequest(String packageName) {
        Context context = AppContextHolder.getInstance().getContext();
        this.packageName = packageName == null && context != null ? context.getPackageName() : packageName;
    }

    @Override
    public String getBeanType() {
        return StringDecoder.decodeString("").intern();
    }
}
