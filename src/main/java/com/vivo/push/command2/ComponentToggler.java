/*
 * Sets this package's push service and push receiver to enabled, disabled or default through
 * PackageManager, unless the running package is the host package reported by PackageUtil. handle
 * reads an IntPairCommand whose major value drives the service and whose minor value drives the
 * receiver. Services are found by an intent limited to this package, receivers through
 * queryReceivers, and only the first match is ever changed. enableService and disableService can
 * also be called on their own and report whether they actually changed the setting.
 */
package com.vivo.push.command2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseCommandHandler;
import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.command.IntPairCommand;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;

import java.util.List;

/**
 * 启禁用组件
 */
final class ComponentToggler extends BaseCommandHandler {

    public ComponentToggler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handle(PushCommand pushCommand) {
        //宿主包名与当前包名相同时不处理
        String embedServiceHostPkg = PackageUtil.getHostPackageName(this.context);
        // When this package is itself the host, the command is ignored and neither component is
        // touched.
        if (this.context.getPackageName().equals(embedServiceHostPkg)) {
            return;
        }

        // Any PushCommand that is not an IntPairCommand makes this cast throw ClassCastException.
        IntPairCommand intPairCommand = (IntPairCommand) pushCommand;
        int serviceState = intPairCommand.getMajor();
        int receiverState = intPairCommand.getMinor();
        // Debug line carrying both requested states in order, e.g. major 2 and minor 1 are
        // appended as 2 then 1.
        String cmdDescLog = new StringBuilder(StringDecoder._se_v1("").intern()).append(serviceState)
                .append(StringDecoder._se_v1("").intern()).append(receiverState).toString();

        String runLog = StringDecoder._se_v1("").intern();
        LogUtil.d(runLog, cmdDescLog);
        // reason is shared by the service and receiver default branches and logged when the
        // component is already at its default state.
        String reason = StringDecoder._se_v1("").intern();

        // Service state: 2 disables, 1 enables, 0 restores the manifest default; any other value
        // skips to the receiver handling.
        if (serviceState == 2) {
            disableService(this.context);
        } else if (serviceState == 1) {
            enableService(this.context);
        } else if (serviceState == 0) {
            //服务恢复默认状态
            Context appContext = this.context;
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            intent.setPackage(appContext.getPackageName());
            // Only the first resolved service is touched; if several services match the intent,
            // the rest keep their current setting.
            List<ResolveInfo> queryIntentServices = appContext.getPackageManager().queryIntentServices(intent, 576);
            if (queryIntentServices != null && queryIntentServices.size() > 0) {
                PackageManager packageManager = appContext.getPackageManager();
                ComponentName componentName = new ComponentName(appContext, queryIntentServices.get(0).serviceInfo.name);
                // 0 is COMPONENT_ENABLED_STATE_DEFAULT, so the write is skipped when the service
                // is already at its default.
                if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                    // DONT_KILL_APP keeps the app's process running while the component setting
                    // changes.
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                    LogUtil.d(runLog, StringDecoder._se_v1("").intern());
                } else {
                    LogUtil.d(runLog, reason);
                }
            } else {
                // No matching service in this package; this is logged as an error and the receiver
                // handling below still runs.
                LogUtil.error(runLog, StringDecoder._se_v1("").intern());
            }
        }

        // The receiver uses the same 2/1/0 values; each branch returns, so at most one receiver
        // action runs per command.
        if (receiverState == 2) {
            //禁用接收器
            Context appContext = this.context;
            List<ResolveInfo> queryReceivers = queryReceivers(appContext);
            if (queryReceivers != null && queryReceivers.size() > 0) {
                // An empty class name in the first match is only logged, so no ComponentName is
                // built from it.
                String str = queryReceivers.get(0).activityInfo.name;
                String logContent;
                if (TextUtils.isEmpty(str)) {
                    logContent = StringDecoder._se_v1("").intern();
                } else {
                    PackageManager packageManager = appContext.getPackageManager();
                    ComponentName componentName = new ComponentName(appContext, str);
                    // 2 is COMPONENT_ENABLED_STATE_DISABLED, so a receiver that is already
                    // disabled is only logged.
                    if (packageManager.getComponentEnabledSetting(componentName) != 2) {
                        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        logContent = StringDecoder._se_v1("").intern();
                    } else {
                        logContent = StringDecoder._se_v1("").intern();
                    }
                }
                LogUtil.d(runLog, logContent);
            } else {
                LogUtil.error(runLog, StringDecoder._se_v1("").intern());
            }
            // PushClient is told the receiver was disabled even when no receiver was found or it
            // was already disabled, since this call sits outside both checks.
            PushClient.getInstance().onReceiverDisabled();
            return;
        }
        if (receiverState == 1) {
            //开启接收器
            Context appContext = this.context;
            List<ResolveInfo> queryReceivers = queryReceivers(appContext);
            if (queryReceivers != null && queryReceivers.size() > 0) {
                String str = queryReceivers.get(0).activityInfo.name;
                if (TextUtils.isEmpty(str)) {
                    LogUtil.d(runLog, StringDecoder._se_v1("").intern());
                    return;
                }
                PackageManager packageManager = appContext.getPackageManager();
                ComponentName componentName = new ComponentName(appContext, str);
                // 1 is COMPONENT_ENABLED_STATE_ENABLED; the enable write happens only when the
                // current setting differs.
                if (packageManager.getComponentEnabledSetting(componentName) != 1) {
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    LogUtil.d(runLog, StringDecoder._se_v1("").intern());
                    return;
                }
                LogUtil.d(runLog, StringDecoder._se_v1("").intern());
                return;
            }
            // Reached when queryReceivers returned null or an empty list.
            LogUtil.error(runLog, StringDecoder._se_v1("").intern());
            return;
        }
        if (receiverState == 0) {
            //接收器恢复默认状态
            Context appContext = this.context;
            List<ResolveInfo> queryReceivers = queryReceivers(appContext);
            if (queryReceivers != null && queryReceivers.size() > 0) {
                String str = queryReceivers.get(0).activityInfo.name;
                if (TextUtils.isEmpty(str)) {
                    LogUtil.d(runLog, StringDecoder._se_v1("").intern());
                    return;
                }
                PackageManager packageManager = appContext.getPackageManager();
                ComponentName componentName = new ComponentName(appContext, str);
                // Same default check as the service branch, logging the shared reason message when
                // nothing changes.
                if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                    LogUtil.d(runLog, StringDecoder._se_v1("").intern());
                    return;
                }
                LogUtil.d(runLog, reason);
            } else {
                LogUtil.error(runLog, StringDecoder._se_v1("").intern());
            }
        }
    }

    /**
     * 开启组件，服务
     */
    public static boolean enableService(Context context) {
        // setPackage limits the lookup to this app, so only its own services can be resolved and
        // toggled.
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecoder._se_v1("").intern();
        if (queryIntentServices != null && queryIntentServices.size() > 0) {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
            boolean result;
            String logContent;
            // Returns true only when the setting was written as enabled; false when the service is
            // already enabled or nothing matched. handle ignores this result.
            if (packageManager.getComponentEnabledSetting(componentName) != 1) {
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                result = true;
                logContent =  StringDecoder._se_v1("").intern();
            } else {
                result = false;
                logContent =  StringDecoder._se_v1("").intern();
            }
            LogUtil.d(tag, logContent);
            return result;
        }
        LogUtil.error(tag,  StringDecoder._se_v1("").intern());
        return false;
    }

    /**
     * 禁用组件，服务
     */
    public static boolean disableService(Context context) {
        // Works like enableService but targets COMPONENT_ENABLED_STATE_DISABLED: true only when
        // the write happened, false if the service was already disabled or nothing resolved.
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecoder._se_v1("").intern();
        if (queryIntentServices != null && queryIntentServices.size() > 0) {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
            boolean result;
            String formatStr;
            if (packageManager.getComponentEnabledSetting(componentName) != 2) {
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                result = true;
                formatStr =  StringDecoder._se_v1("").intern();
            } else {
                result = false;
                formatStr =  StringDecoder._se_v1("").intern();
            }
            LogUtil.d(tag, formatStr);
            return result;
        }
        LogUtil.error(tag,  StringDecoder._se_v1("").intern());
        return false;
    }

    /**
     * 查询接收器
     */
    private static List<ResolveInfo> queryReceivers(Context context) {
        // Tries two intent actions in turn and returns the first non-empty result; callers must
        // handle null, because both lookups can fail or find nothing.
        List<ResolveInfo> result = null;
        Intent intent = new Intent( StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        // Exceptions from the package manager are swallowed, leaving result unchanged so the
        // fallback lookup still runs.
        try {
            result = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception ignored) {

        }
        if (result != null && result.size() > 0) {
            return result;
        }
        // Fallback lookup; its result is returned even if null or empty, and if it throws, the
        // first lookup's null or empty result is returned.
        intent = new Intent( StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        try {
            result = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception ignored) {

        }
        return result;
    }
}
