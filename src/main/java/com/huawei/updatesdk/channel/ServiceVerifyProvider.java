/*
 * Supplies a site key for a service by getting a token, first locally through ServiceVerifyKit
 * and, if that yields nothing, through a server request. The token is a static field shared by all
 * instances. Once onServersLoaded or onUrlChanged sets it to a non-empty value, later
 * onServersLoaded calls skip both lookups, and getSiteKey returns it.
 */
package com.huawei.updatesdk.channel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.framework.app.context.AppContextHolder;
import com.huawei.updatesdk.task.UpdateCheckTask;
import com.huawei.updatesdk.framework.support.task.model.TaskResponse;
import com.huawei.updatesdk.service.otaupdate.UpdateConfig;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;
import com.huawei.updatesdk.service.device.BaseInfo;
import com.huawei.updatesdk.support.device.BaseInfoHolder;
import com.huawei.updatesdk.util.FormatUtils;
import com.huawei.updatesdk.util.InstalledPackageResolver;
import com.huawei.updatesdk.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceVerifyProvider extends ServerUrlProvider {
    /**
     * Shared by every instance; null or empty means no token has been obtained yet.
     */
    private static String token;

    /**
     * Configures the kit with the app context, a fixed activity intent, an optional package list
     * and every key of the base info. Any throwable is logged and the method returns null.
     */
    private String buildVerifyToken(List<String> serverAddrs) {
        String tag = Hc66c0fba._se_v1("").intern();
        String verifyToken = null;
        try {
            Context context = AppContextHolder.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(Hc66c0fba._se_v1("").intern());
            builder.c(context).e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            // A non-empty list smaller than two has exactly one address, so packages are only
            // added for a single address. An address that resolves to an empty name is dropped,
            // and if none remain the builder gets no package list.
            if (!FormatUtils.isEmpty(serverAddrs) && serverAddrs.size() < 2) {
                String serverAddr;
                List<String> packages = new ArrayList<>();
                for (String addr : serverAddrs) {
                    serverAddr = InstalledPackageResolver.resolve(context, addr);
                    if (!TextUtils.isEmpty(serverAddr)) {
                        packages.add(serverAddr);
                    }
                }
                if (!FormatUtils.isEmpty(packages)) {
                    builder.d(packages);
                }
            }
            BaseInfo baseInfo = BaseInfoHolder.getInfo();
            // Each key is registered with the same source, so a base info with three keys makes
            // three calls to builder.a.
            for (String sign : baseInfo.getKeys()) {
                builder.a(baseInfo.getSource(), sign);
            }
            verifyToken = builder.b();
            UpdateLog.logInfo(tag, Hc66c0fba._se_v1("").intern() + verifyToken);
        } catch (Throwable thr) {
            UpdateLog.logWarning(tag, Hc66c0fba._se_v1("").intern() + thr.toString());
        }
        return verifyToken;
    }

    /**
     * Sets the fallback URL as the server URL before the request runs. On success with app info
     * present, the token is replaced. Otherwise only the response is logged and the token keeps
     * its value.
     */
    private void loadAppInfo() {
        UpdateConfig.getInstance().setServerUrl(getFallbackUrl(AppContextHolder.getInstance().getContext()));
        AppInfoRequest appInfo = new AppInfoRequest(null);
        TaskResponse task = new UpdateCheckTask(appInfo, null).runWithRetries();
        if (task.isSuccess()) {
            AppInfoResponse bean = (AppInfoResponse) task;
            String msg;
            if (bean.getAppInfo() != null) {
                token = bean.getAppInfo().getToken();
                msg = Hc66c0fba._se_v1("").intern() + token;
            } else {
                msg = Hc66c0fba._se_v1("").intern() + bean.toString();
            }
            UpdateLog.logInfo(Hc66c0fba._se_v1("").intern(), msg);
        }
    }

    @Override
    public String getServiceName() {
        return Hc66c0fba._se_v1("").intern();
    }

    @Override
    public String getFallbackUrl(Context context) {
        return ResourceUtils.getStringOrEmpty(context, Hc66c0fba._se_v1("").intern());
    }

    @Override
    public void onUrlChanged(String url) {
        UpdateLog.logInfo(Hc66c0fba._se_v1("").intern(), Hc66c0fba._se_v1("").intern() + url);
        // The new URL is stored as the token, so later onServersLoaded calls will not rebuild it.
        token = url;
    }

    @Override
    public void onServersLoaded(List<String> serverAddrs) {
        // Only runs while no token is held, so repeated calls do nothing after a non-empty token
        // is set.
        if (TextUtils.isEmpty(token)) {
            token = buildVerifyToken(serverAddrs);
            // Local verification gave nothing, so ask the server instead
            if (TextUtils.isEmpty(token)) {
                loadAppInfo();
            }
            // Logged whether or not either lookup produced a token, so the logged value may be
            // null.
            UpdateLog.logInfo(Hc66c0fba._se_v1("").intern(), Hc66c0fba._se_v1("").intern() + token);
        }
    }

    @Override
    public String getSiteKey() {
        // Null or empty until a token has been obtained.
        return token;
    }
}
