/*
 * Starts installing a downloaded package by handing its path and hash to PackageInstallerActivity,
 * and reports progress to listeners through EventDispatcher. Each status is a pair of numbers put
 * into a Bundle and wrapped as an IntentWrapper. install reports (3, 1) before any check. It then
 * reports (4, -10003) if the file is missing, not a regular file or empty, and (4, -10002) if the
 * activity cannot be started.
 */
package com.huawei.updatesdk.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.event.EventDispatcher;
import com.huawei.updatesdk.intent.IntentWrapper;
import com.huawei.updatesdk.logging.Logger;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

/**
 * 内部调用安装界面
 */
public class InstallLauncher {
    /**
     * Both numbers go into the same intent extras under fixed keys, and listeners receive them
     * through notifyComplete.
     */
    public static void reportStatus(int status, int statusCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decodeString("").intern(), status);
        bundle.putInt(StringDecoder.decodeString("").intern(), statusCode);
        intent.putExtras(bundle);
        IntentWrapper intentWrapper = IntentWrapper.of(intent);
        EventDispatcher.getInstance().notifyComplete(intentWrapper);
    }

    public static void install(Context context, String filePath, String hash) {
        InstallLauncher.reportStatus(3, 1);
        final File file = new File(filePath);
        String tag = StringDecoder.decodeString("").intern();
        // An empty file is rejected like a missing one, so a zero-byte download never reaches the
        // installer.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            Logger.warn(tag, StringDecoder.decodeString("").intern() + filePath);
            reportStatus(4, -10003);
            return;
        }
        Intent installIntent = new Intent(context, PackageInstallerActivity.class);
        installIntent.putExtra(StringDecoder.decodeString("").intern(), filePath);
        installIntent.putExtra(StringDecoder.decodeString("").intern(), hash);
        // 不在Activity，打开新栈
        if (!(context instanceof Activity)) {
            // Android throws when an activity is started from a non-Activity context without
            // NEW_TASK; MULTIPLE_TASK is added along with it.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(installIntent);
        } catch (ActivityNotFoundException ex) {
            reportStatus(4, -10002);
            Logger.error(tag, StringDecoder.decodeString("").intern(), ex);
        }
    }
}
