/*
 * Checks device-info helpers against packages installed into Robolectric's package manager.
 * getTruncatedVersion keeps at most three dot-separated parts of a package's versionName and gives
 * an empty string for an unknown package. The user agent is built from the app's package name and
 * Build.BRAND, and the language list comes from the configured locale.
 */
package com.huawei.updatesdk.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.huawei.updatesdk.framework.app.context.AppContextHolder;
import com.huawei.updatesdk.task2.UserAgentProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * For the app's own package the existing PackageInfo is reused so its other fields stay
     * intact. Any other name gets a bare PackageInfo holding only the name and version.
     */
    private void install(String name, String versionName) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        info.versionName = versionName;
        if (!name.equals(context.getPackageName())) {
            info = new PackageInfo();
            info.packageName = name;
            info.versionName = versionName;
        }
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void versionIsCutAfterThreeParts() throws Exception {
        install("com.example.a", "2.5.1.300");
        install("com.example.b", "1.0");
        assertEquals("2.5.1", DeviceInfo.getTruncatedVersion(context, "com.example.a"));
        assertEquals("1.0", DeviceInfo.getTruncatedVersion(context, "com.example.b"));
        assertEquals("", DeviceInfo.getTruncatedVersion(context, "com.example.none"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void userAgentAndLanguagesComeFromTheApp() {
        // getUserAgent takes no context argument, so the holder is filled first.
        AppContextHolder.getInstance().setContext(context);
        String userAgent = UserAgentProvider.getUserAgent();
        assertTrue(userAgent.startsWith(context.getPackageName()));
        assertTrue(userAgent.endsWith(Build.BRAND));
        assertEquals(List.of("de"), DeviceInfo.getLanguages(context));
    }
}
