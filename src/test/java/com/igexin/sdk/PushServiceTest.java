package com.igexin.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.task3.KeepAliveTask;
import com.igexin.scheduler.AlarmTaskScheduler;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * A fresh process: the service's creation queues the keep-alive task, which connects to the push server when it
     * runs. Its first run is the 20 minutes given at its creation; the test brings that time forward.
     */
    @Test
    public void theServicesStartConnectsToThePushServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.initialized = false;
        PushConfig.connected = false;
        PushConfig.checkScheduled = false;
        PushConfig.keepAliveScheduled = false;
        SdkConfig.silentDuration = 0;
        SdkConfig.expireTime = 0;
        KeepAliveTask keepAlive = KeepAliveTask.getInstance();
        AlarmTaskScheduler.getInstance().taskQueue.remove(keepAlive);
        try (ServerSocket server = new ServerSocket(0)) {
            server.setSoTimeout(20000);
            SDKUrlConfig.connectAddress = "tcp://127.0.0.1:" + server.getLocalPort();

            Robolectric.buildService(PushService.class).create();
            // a client id as registration would have stored it (the start has loaded the stored settings)
            PushConfig.clientId = "cid";

            assertTrue(AlarmTaskScheduler.getInstance().taskQueue.items.contains(keepAlive));
            // the network check asks for the hidden service name "" (the scheduler's start asks for it too)
            ((ShadowContextImpl) Shadow.extract(app.getBaseContext()))
                    .setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
            keepAlive.schedule(1);
            try (Socket accepted = server.accept()) {
                assertNotNull(accepted);
            }
        } finally {
            PushConfig.clientId = null;
        }
    }
}
