/*
 * Carries the server's answer to an app-info request, whose nested AppInfo holds the token;
 * toString renders the whole response as JSON through the inherited toJson.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.support.task.model.TaskResponse;

/**
 * Answer to an AppInfoRequest.
 */
public class AppInfoResponse extends TaskResponse {
    private AppInfo appInfo;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public String toString() {
        return toJson();
    }

    /**
     * App info of the answer.
     */
    public static class AppInfo {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
