/*
 * Takes the APK path from the launching intent, checks that a non-empty file is there, and opens
 * it with whatever activity handles the package-archive type. Failures are reported to
 * InstallLauncher with status 4 and an error code, and the activity closes itself once the
 * installer has been started or a failure reported.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.download.InstallLauncher;

import java.io.File;

/**
 * Hands a downloaded APK to the system package installer, then closes.
 * Extras: the APK's path and its hash, under the keys InstallLauncher puts them.
 */
public class PackageInstallerActivity extends Activity {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String filePath = intent == null ? null : intent.getStringExtra(StringDecoder.decodeString("").intern());
        File file = filePath == null ? null : new File(filePath);
        // A missing extra, a directory or a zero-length file is rejected with code -10003 before
        // any installer is started.
        if (file == null || !file.isFile() || file.length() <= 0) {
            InstallLauncher.reportStatus(4, -10003);
            finish();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
        // Lets the activity that receives the intent read the data URI of the file.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(install);
        } catch (ActivityNotFoundException e) {
            // Raised when no installed activity handles the APK type.
            InstallLauncher.reportStatus(4, -10002);
        }
        finish();
    }
}
