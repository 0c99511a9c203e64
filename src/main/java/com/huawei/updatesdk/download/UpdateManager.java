/*
 * Runs update checks and passes their outcome to one static UpdateCallback. checkUpdate queues an
 * UpgradeRequest through TaskManager with a CheckCallback. onComplete maps each response to
 * exactly one callback method: onCheckFailed, onCheckResult or onUpdateFound. The callback must be
 * set with setCallback before results arrive, because results that find no callback are dropped.
 */
package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.channel.ProviderFactory;
import com.huawei.updatesdk.task2.TaskManager;
import com.huawei.updatesdk.framework.support.task.model.TaskCallback;
import com.huawei.updatesdk.framework.support.task.model.TaskRequest;
import com.huawei.updatesdk.framework.support.task.model.TaskResponse;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeRequest;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeResponse;
import com.huawei.updatesdk.service.otaupdate.UpdateCallback;
import com.huawei.updatesdk.service.otaupdate.UpdateConfig;

/**
 * 升级管理器
 *
 */
public class UpdateManager {
    /**
     * Shared by every check; setting a new one replaces the old one, even for checks still in
     * flight.
     */
    private static UpdateCallback callback;

    public static UpdateCallback getCallback() {
        return callback;
    }

    public static void setCallback(UpdateCallback callback) {
        UpdateManager.callback = callback;
    }

    public static class CheckCallback implements TaskCallback {
        /**
         * Records whether the check was started silently; only non-silent checks report the found
         * URL to the provider.
         */
        private boolean silent;

        public CheckCallback(boolean silent) {
            this.silent = silent;
        }

        @Override
        public void onResult(TaskRequest request, TaskResponse result) {

        }

        @Override
        public void onComplete(TaskRequest request, TaskResponse result) {
            if (null == getCallback()) {
                return;
            }

            if (result instanceof UpgradeResponse) {
                UpgradeResponse checkResultBean = (UpgradeResponse) result;
                // A response that reports failure goes to onCheckFailed with its code. A success
                // without UpgradeInfo means no update and goes to onCheckResult.
                if (!checkResultBean.isSuccess()) {
                    getCallback().onCheckFailed(result.getResponseCode());
                    return;
                }

                UpgradeInfo info = checkResultBean.getUpgradeInfo();

                if (null == info) {
                    getCallback().onCheckResult(result.getResponseCode());
                    return;
                }

                if (!silent) {
                    // Runs before onUpdateFound, so the provider sees the new URL before the app
                    // callback does.
                    ProviderFactory.getProvider(StringDecoder.decodeString("").intern()).onUrlChanged(info.getUrl());
                }

                getCallback().onUpdateFound(info);
            } else {
                // A response of any other type is reported by its response code alone.
                int resultCode = result.getResponseCode();
                getCallback().onCheckResult(resultCode);
            }

        }

    }

    public static void checkUpdate(boolean silent) {
        // A silent check sends the site key from UpdateConfig, while a normal check sends null.
        if (silent) {
            TaskManager.newTask(new UpgradeRequest(UpdateConfig.getInstance().getSiteKey()), new CheckCallback(true));
        } else {
            TaskManager.newTask(new UpgradeRequest(null), new CheckCallback(false));
        }
    }


}
