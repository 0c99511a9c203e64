/*
 * Exercises the two server-list managers through static configuration they share: a Wi-Fi manager
 * that probes candidate addresses and promotes the one that accepts a connection, and a mobile
 * manager whose failover acts only once its state is marked failed. Each test sets the application
 * context first. Each reads results back through SDKUrlConfig and the manager's own state fields,
 * so it resets the singletons' static values it depends on.
 */
package com.igexin.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XfrManagerTest {

    @Test
    public void probingMakesTheReachableServerTheOneToConnectTo() throws Exception {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        int closedPort;
        // Binding port 0 lets the OS pick a free port, and closing the socket at once leaves a
        // port that refuses connections, used as the unreachable candidate.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }
        try (ServerSocket open = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            String reachable = "tcp://127.0.0.1:" + open.getLocalPort();
            String refused = "tcp://127.0.0.1:" + closedPort;
            SDKUrlConfig.xfrAddress = new String[]{refused, reachable};
            // With no connect address set, the assertion below expects the first listed entry, the
            // refused one, to be reported after reloadDefaults.
            SDKUrlConfig.connectAddress = null;
            WifiXfrManager manager = WifiXfrManager.getInstance();
            manager.reloadDefaults();
            assertEquals(refused, SDKUrlConfig.getConnectAddress());

            manager.startConnections();

            // The probe result may arrive after startConnections returns, so this polls up to 300
            // times at 10 ms, about 3 seconds, for the address to switch.
            for (int i = 0; i < 300 && !reachable.equals(SDKUrlConfig.connectAddress); i++) {
                Thread.sleep(10);
            }
            assertEquals(reachable, SDKUrlConfig.getConnectAddress());
            assertEquals(reachable, manager.state.entries.get(0).getHost());
        } finally {
            // Emptying the list in finally keeps later tests from probing these ports.
            SDKUrlConfig.xfrAddress = new String[0];
        }
    }

    @Test
    public void onlyAFailedServerListRecoversAndDropsTheConnection() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        SDKUrlConfig.connectAddress = "tcp://127.0.0.1:1";
        MobileXfrManager manager = MobileXfrManager.getInstance();
        PushConfig.connected = true;
        // In NORMAL mode failover does nothing: the mode stays and the connection flag is
        // untouched.
        manager.handleFailover();
        assertEquals(XfrState.UpdateMode.NORMAL, manager.state.mode);
        assertTrue(PushConfig.connected);

        // setMode(FAILED) also raises the failed flag. The second failover moves to RECOVERED,
        // lowers the flag and drops the connection.
        manager.state.setMode(XfrState.UpdateMode.FAILED);
        assertTrue(manager.state.failed.get());
        manager.handleFailover();
        assertEquals(XfrState.UpdateMode.RECOVERED, manager.state.mode);
        assertFalse(manager.state.failed.get());
        assertFalse(PushConfig.connected);
    }
}
