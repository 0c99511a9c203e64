/*
 * Static entry points through which callers read, store and watch dynamic SDK configuration.
 * Outside the main process, each method first hands the given Context to GtcProvider. It then
 * forwards to the DycManager or CallbackRegistry singleton. getConfig also checks the SdkConfig's
 * required fields before asking DycManager.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.CallbackRegistry;
import com.getui.gtc.dyc.DycManager;
import com.getui.gtc.dyc.log.LogHelper;

import java.util.Map;

/**
 * 配置提供类
 */
public class ConfigFacade {

    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        if (!CommonUtil.isMainProcess()) { // 非主进程时设置 Context
            GtcProvider.setContext(context);
        }
        return DycManager.getInstance().getAllConfigs();
    }

    public static Map<String, String> getConfig(Context context, SdkConfig sdkConfig) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        // If any required field is missing, getConfig returns null without reaching DycManager, so
        // callers must handle a null result.
        if (!validate(sdkConfig)) {
            return null;
        }
        return DycManager.getInstance().getConfig(sdkConfig);
    }

    public static Map<String, String> getConfigByName(Context context, String sdkName) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        return DycManager.getInstance().getConfigByName(sdkName);
    }

    public static void registerCallback(Context context, ConfigCallback callback) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        CallbackRegistry.getInstance().register(callback);
    }

    public static void putConfig(Context context, String sdkName, Map<String, String> config) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        DycManager.getInstance().putConfig(sdkName, config);
    }

    /**
     * Checks app id, key, secret and tag for null or empty text, logging one error per missing
     * field with the tag appended, and returns false if any check failed. Every check runs instead
     * of stopping at the first, so all problems are logged together. A null sdkConfig throws
     * NullPointerException on the first getter.
     */
    private static boolean validate(SdkConfig sdkConfig) {
        boolean validate = true;
        if (TextUtils.isEmpty(sdkConfig.getAppId())) {
            LogHelper.logError(StringDecoder._se_v1("").intern() + sdkConfig.getTag());
            validate = false;
        }

        if (TextUtils.isEmpty(sdkConfig.getAppKey())) {
            LogHelper.logError(StringDecoder._se_v1("").intern() + sdkConfig.getTag());
            validate = false;
        }

        if (TextUtils.isEmpty(sdkConfig.getAppSecret())) {
            LogHelper.logError(StringDecoder._se_v1("").intern() + sdkConfig.getTag());
            validate = false;
        }

        if (TextUtils.isEmpty(sdkConfig.getTag())) {
            LogHelper.logError(StringDecoder._se_v1("").intern() + sdkConfig.getTag());
            validate = false;
        }
        return validate;
    }

    /**
     * Removes a callback through the same CallbackRegistry instance that registerCallback used.
     */
    public static void unregisterCallback(Context context, ConfigCallback callback) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        CallbackRegistry.getInstance().unregister(callback);

    }
}
