/*
 * Exercises DeviceReporter. buildDeviceInfo joins the device id, Build.MODEL and the package name,
 * and appends any CryptoUtils error text at the end. uploadInfo reports its outcome through a
 * callback and records the attempt, after which shouldReport turns false. Setup registers the
 * application context with GtcProvider, and teardown clears the static fields a test sets.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.getui.gtc.base.GtcProvider;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.PropertyFileStore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceReporterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void appStarted() {
        // Runs before each test, so the provider holds the application context whenever
        // DeviceReporter is called.
        GtcProvider.setContext(context);
    }

    @After
    public void reset() {
        // Static fields outlive a single test, so they are cleared here to keep the error suffix
        // and the device id from leaking into other tests.
        CryptoUtils.errorMsg = null;
        PushConfig.deviceId = null;
    }

    @Test
    public void reportNamesDeviceAndAppAndCryptoFailure() {
        PushConfig.deviceId = "device-7";
        CryptoUtils.errorMsg = null;
        String info = DeviceReporter.buildDeviceInfo(context);
        // The device id is followed directly by Build.MODEL, with no separator between them.
        assertTrue(info.contains("device-7" + Build.MODEL));
        assertTrue(info.endsWith(context.getPackageName()));

        CryptoUtils.errorMsg = "no-native-lib";
        // An error message is appended straight after the package name, for example the package
        // name followed by no-native-lib.
        assertTrue(DeviceReporter.buildDeviceInfo(context).endsWith(context.getPackageName() + "no-native-lib"));
    }

    // Under the pass-through decoder the charset is "", so the upload stops before posting;
    // the attempt is still recorded and holds the next one off for a day.
    @Test
    public void uploadAttemptHoldsTheNextOneOff() throws Exception {
        PushConfig.appContext = context;
        // The stored value is reset to 0, so shouldReport starts out true and the later false can
        // only come from the upload attempt.
        PropertyFileStore.getInstance().putProperty("", 0L);
        assertTrue(DeviceReporter.shouldReport());

        CountDownLatch done = new CountDownLatch(1);
        // Starts as true, so a false value after the wait shows that the callback ran and reported
        // failure.
        AtomicBoolean sent = new AtomicBoolean(true);
        DeviceReporter.uploadInfo(ok -> {
            sent.set(ok);
            done.countDown();
        }, context);

        // The callback may arrive on another thread; the latch waits for it and caps the wait at
        // 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(sent.get());
        assertFalse(DeviceReporter.shouldReport());
    }
}
