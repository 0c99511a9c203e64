/*
 * Tests how the update channel provider chooses a server address. refreshServerUrl copies the
 * address cached for the store package into UpdateConfig only when that package is installed and
 * its cached timestamp is recent. onServersLoaded keeps a site key once onUrlChanged has supplied
 * a value. AppContextHolder, UpdateConfig, ServerDataCache and the provider are shared singletons,
 * so setUp resets the URL and re-seeds the cache, and tearDown clears the value given to
 * onUrlChanged.
 */
package com.huawei.updatesdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import com.huawei.updatesdk.core.cache.ServerDataCache;
import com.huawei.updatesdk.framework.app.context.AppContextHolder;
import com.huawei.updatesdk.service.otaupdate.UpdateConfig;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {
    private static final String STORE = "com.example.store";
    private static final String URL = "https://update.example/";

    private final Context context = RuntimeEnvironment.getApplication();
    private ServerUrlProvider provider;

    @Before
    public void setUp() {
        AppContextHolder.getInstance().setContext(context);
        // Starting from a null URL means each assertNull below shows that refreshServerUrl wrote
        // nothing.
        UpdateConfig.getInstance().setServerUrl(null);
        provider = ProviderFactory.getProvider("update");
        provider.onUrlChanged(STORE);
        // The cache entry is keyed by the store package name, and each test then sets the
        // timestamp that decides whether the entry counts as fresh.
        ServerDataCache.getInstance().saveValue(STORE, URL);
    }

    @After
    public void tearDown() {
        // Passing null undoes the value set in setUp, so it cannot leak into the next test through
        // the shared provider.
        provider.onUrlChanged(null);
    }

    private void installStore() {
        PackageInfo info = new PackageInfo();
        info.packageName = STORE;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void addressFetchedWithinADayIsUsed() {
        installStore();
        // A timestamp of now is inside the one-day window the test name gives, so the cached URL
        // is expected in UpdateConfig.
        ServerDataCache.getInstance().saveTimestamp(STORE, System.currentTimeMillis());
        provider.refreshServerUrl();
        assertEquals(URL, UpdateConfig.getInstance().getServerUrl());
    }

    @Test
    public void staleAddressOrMissingSiteAppIsNotUsed() {
        installStore();
        // 2 * 86400000 ms is two days back, past a one-day window, so the cached URL must be
        // ignored even though the store is installed.
        ServerDataCache.getInstance().saveTimestamp(STORE, System.currentTimeMillis() - 2 * 86400000L);
        provider.refreshServerUrl();
        assertNull(UpdateConfig.getInstance().getServerUrl());

        // Second case: the timestamp is fresh again but the store package is removed, and that
        // alone must keep the URL unset.
        shadowOf(context.getPackageManager()).deletePackage(STORE);
        ServerDataCache.getInstance().saveTimestamp(STORE, System.currentTimeMillis());
        provider.refreshServerUrl();
        assertNull(UpdateConfig.getInstance().getServerUrl());
    }

    @Test
    public void verifyTokenIsKeptOnceKnown() {
        // the store answers the (hidden, "") verify intent and is signed
        PackageInfo info = new PackageInfo();
        info.packageName = STORE;
        // The package gets an ApplicationInfo and a signature so it looks like a complete signed
        // install to the verification step; the three signature bytes are arbitrary.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = STORE;
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo answer = new ResolveInfo();
        answer.activityInfo = new ActivityInfo();
        answer.activityInfo.packageName = STORE;
        answer.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(""), answer);
        // Clearing earlier log output means the log check below sees only lines written by this
        // onServersLoaded call.
        ShadowLog.clear();

        // With null from onUrlChanged, loading the server list must leave the site key null.
        provider.onUrlChanged(null);
        provider.onServersLoaded(Collections.singletonList(STORE));
        // the kit hands the store to unnamed.PackageVerifier, whose digest name is hidden (""): it logs the
        // store as not verified; the server can't be reached either: still no token
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(log -> STORE.equals(log.msg)));
        assertNull(provider.getSiteKey());
        // setUp left the URL null, so the empty string here shows that this path wrote to
        // UpdateConfig even without a key.
        assertEquals("", UpdateConfig.getInstance().getServerUrl());

        // Once onUrlChanged supplies a value, the next onServersLoaded keeps it as the site key.
        provider.onUrlChanged("token");
        provider.onServersLoaded(Collections.singletonList(STORE));
        assertEquals("token", provider.getSiteKey());
    }
}
