package com.huawei.updatesdk.service.appmgr.bean;

/**
 * The update the server offers.
 */
public class UpgradeInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
