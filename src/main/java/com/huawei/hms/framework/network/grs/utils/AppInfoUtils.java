package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

/**
 * utils for app's version name and so on.
 *
 */
public class AppInfoUtils {
    /**
     * get platform tag.
     * @return the platform tag
     */
    public static String getPlatformTag() {
        return StringDecoder._se_v1("").intern();
    }

    public static String getAppVersion(Context context) {
        if (null == context) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo =
                    pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(
                    StringDecoder._se_v1("").intern(),
                    "",
                    e);
            return "";
        }
    }

    /**
     * create user agent for grs sdk use.the value contains info about your App and the device.
     * @param context  app's context.
     * @param version  version text placed into the agent.
     * @param kitVersion  kit version, a default is used when empty.
     * @return the value
     */
    public static String buildUserAgent(Context context, String version, String kitVersion) {
        if (null == context) {
            return String.format(Locale.ROOT,
                    version + StringDecoder._se_v1("").intern(), getPlatformTag());
        }
        String appName = context.getPackageName();
        String appVersion = getAppVersion(context);
        String platformVersion = Build.VERSION.RELEASE;
        String platformModel = Build.MODEL;

        return String.format(
                Locale.ROOT,
                StringDecoder._se_v1("").intern() + version + StringDecoder._se_v1("")
                        .intern(),
                appName,
                appVersion,
                platformVersion,
                platformModel,
                getPlatformTag(),
                TextUtils.isEmpty(kitVersion) ? StringDecoder._se_v1("").intern() : kitVersion);
    }

    public static String getUserAgent(Context context, String version, String kitVersion) {
        return buildUserAgent(context, version, kitVersion);
    }
}
