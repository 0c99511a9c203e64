package com.vivo.push.command2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Puts a push service on the device and waits for the SDK's background work. */
final class PushTestSupport {
    static final String HOST = "push.service.host";

    private PushTestSupport() {
    }

    static void addPushService(Application app) {
        ComponentName service = new ComponentName(HOST, HOST + ".Service");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(""));
    }

    static void init(Application app) {
        PushClient.getInstance().resetState();
        PushClient.getInstance().initialize(app);
    }

    /** Waits for the worker thread, then runs what it posted to the main thread. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The command number of the next command the SDK started the push service with (binds skipped), or -1. */
    static int nextSentCommand(Application app) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getExtras() != null) {
                return PushCommand.commandOf(intent.getExtras());
            }
        }
        return -1;
    }
}
