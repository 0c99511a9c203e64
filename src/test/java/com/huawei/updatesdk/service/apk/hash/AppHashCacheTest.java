/*
 * Checks that AppHashCache.getFileHash returns null for a package with no source APK path, and in
 * this environment also for one whose sourceDir points at a real three-byte file.
 */
package com.huawei.updatesdk.service.apk.hash;

import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.updatesdk.framework.app.context.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHashCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hashNeedsAnApkAndTheHiddenDigestName() throws Exception {
        AppContextHolder.getInstance().setContext(context);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        // sourceDir is still unset here, so there is no file to hash.
        assertNull(AppHashCache.getInstance().getFileHash(info));

        File apk = new File(context.getCacheDir(), "base.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1, 2, 3});
        }
        info.applicationInfo.sourceDir = apk.getPath();
        // the digest algorithm's name is hidden (empty here): no hash can be made
        assertNull(AppHashCache.getInstance().getFileHash(info));
    }
}
