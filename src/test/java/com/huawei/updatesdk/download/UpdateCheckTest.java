/*
 * Runs UpdateManager.checkUpdate with no reachable server and checks which failure code reaches
 * the callback: 1 when requests are tried and fail, 3 when no active network is reported. Recorder
 * turns the asynchronous callbacks into a latch that each test waits on. tearDown clears the
 * static callback so that only a later test's recorder is called.
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.huawei.updatesdk.framework.app.context.AppContextHolder;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.UpdateCallback;
import com.huawei.updatesdk.service.otaupdate.UpdateConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Any of the three callbacks releases the latch, so await returns on the first result. The
     * fields are volatile so values set on a callback thread are visible to the waiting test
     * thread.
     */
    private static class Recorder implements UpdateCallback {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * MIN_VALUE marks that onCheckFailed was never called, since the tests expect no such
         * code.
         */
        volatile int failedCode = Integer.MIN_VALUE;
        volatile boolean found;

        @Override
        public void onUpdateFound(UpgradeInfo info) {
            found = true;
            done.countDown();
        }

        @Override
        public void onCheckResult(int responseCode) {
            done.countDown();
        }

        @Override
        public void onCheckFailed(int responseCode) {
            failedCode = responseCode;
            done.countDown();
        }
    }

    @Before
    public void setUp() {
        AppContextHolder.getInstance().setContext(context);
        UpdateConfig.getInstance().setServerUrl(null);
    }

    @After
    public void tearDown() {
        UpdateManager.setCallback(null);
    }

    private Recorder check(boolean silent) throws InterruptedException {
        Recorder recorder = new Recorder();
        UpdateManager.setCallback(recorder);
        UpdateManager.checkUpdate(silent);
        // Twenty seconds leaves room for the retries the first test name mentions. A timeout fails
        // the test instead of hanging it.
        assertTrue(recorder.done.await(20, TimeUnit.SECONDS));
        return recorder;
    }

    @Test
    public void unreachableServerEndsAsIoErrorAfterRetries() throws Exception {
        Recorder recorder = check(true);
        assertFalse(recorder.found);
        assertEquals(1, recorder.failedCode);
    }

    @Test
    public void withoutNetworkTheCheckStopsAtOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the check see no connection, so it fails with 3 without
        // waiting on requests.
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder recorder = check(false);
        assertEquals(3, recorder.failedCode);
    }
}
