/*
 * Drives BetaReceiver through its two triggers, a connectivity change and a notification click,
 * using a DownloadTask subclass that only counts download() and stop() calls. Each broadcast is
 * delivered by calling onReceive directly and then waiting on SdkWorker, and network() swaps the
 * shadow ConnectivityManager's active network between Wi-Fi and mobile. BetaReceiver.netListeners
 * and BetaNotifyManager.instance.task are static, so tearDown clears them after every test.
 */
package com.tencent.bugly.beta.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.tencent.bugly.beta.global.GlobalState;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.proguard.SdkWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BetaReceiverTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Counts calls instead of downloading; the status argument is written straight into the
     * inherited field so each test picks the state it needs.
     */
    private static class Task extends DownloadTask {
        int downloads;
        int stops;

        Task(File file, String md5, int status) {
            super("https://example.invalid/app.apk", file, md5);
            this.status = status;
        }

        @Override
        public void download() {
            downloads++;
        }

        @Override
        public void stop() {
            stops++;
        }
    }

    @Before
    public void setUp() {
        GlobalState.instance.context = context;
        // The click intents below use action "notification" to match this value.
        BetaNotifyManager.instance.intentFilter = "notification";
    }

    @After
    public void tearDown() {
        BetaReceiver.netListeners.clear();
        BetaNotifyManager.instance.task = null;
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of the given type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void receive(Intent intent) throws InterruptedException {
        new BetaReceiver().onReceive(context, intent);
        CountDownLatch done = new CountDownLatch(1);
        // The latch job is posted after onReceive returns; the assertions after receive rely on
        // work that onReceive queued on SdkWorker having run once the latch drops, and the 5 s cap
        // fails the test instead of hanging.
        SdkWorker.getInstance().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void runningDownloadPausesOnMobileNetworkAndResumesOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Task task = new Task(null, null, 2);
        // The task is registered while on Wi-Fi, then the network switches to mobile before the
        // broadcast.
        BetaReceiver.addTask(task);
        network(ConnectivityManager.TYPE_MOBILE);
        // the connectivity action is hidden (empty here)
        receive(new Intent(""));
        assertEquals(1, task.stops);
        network(ConnectivityManager.TYPE_WIFI);
        receive(new Intent(""));
        // Back on Wi-Fi the same task gets download() once, while stops stays at 1.
        assertEquals(1, task.downloads);
    }

    @Test
    public void notificationClickInstallsFinishedDownload() throws Exception {
        File apk = new File(context.getCacheDir(), "beta.apk");
        byte[] content = {'P', 'K', 5, 6};
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(content);
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            // %02x on a Byte prints two unsigned hex digits (a byte of 0xA3 gives "a3" although it
            // is negative), building the 32-digit lowercase digest the task gets.
            md5.append(String.format("%02x", b));
        }
        BetaNotifyManager.instance.task = new Task(apk, md5.toString(), 1);
        // Action "notification" with extra "" set to 1 is the click the receiver acts on.
        receive(new Intent("notification").putExtra("", 1));
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The view intent points at the downloaded file itself.
        assertEquals(Uri.fromFile(apk), started.getData());
    }

    @Test
    public void notificationClickRestartsAStoppedDownload() throws Exception {
        File apk = new File(context.getCacheDir(), "old.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1});
        }
        // "00" can never equal a 32-digit MD5 hex string, unlike the digest in the previous test,
        // so this file does not match its md5.
        Task task = new Task(apk, "00", 3);
        BetaNotifyManager.instance.task = task;
        receive(new Intent("notification").putExtra("", 1));
        assertEquals(1, task.downloads);
        // After the restart the task is listed in netListeners under its download URL.
        assertTrue(BetaReceiver.netListeners.containsKey(task.getDownloadUrl()));
    }
}
