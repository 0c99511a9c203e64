/*
 * Drives the polling, keep-alive and check tasks and the reconnect calls against static flags in
 * PushConfig, SdkConfig and ProtocolState. setUp puts the service in a disconnected, initialized,
 * enabled state with a pending reconnect that uses a fixed strategy. Each test can then see
 * whether a task replaced that strategy with a ReconnectBackoff or left it alone. Timing checks
 * bound a task's next executeTime using the clock read before the call, since the delay is added
 * to a time taken inside the task.
 */
package com.igexin.push.task3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.PushSettings;
import com.igexin.push.config.SdkConfig;
import com.igexin.net.packet.PacketTask;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.ComponentRegistry;
import com.igexin.push.core.ConnectionManager;
import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.push.protocol.DelayStrategy;
import com.igexin.push.protocol.ProtocolState;
import com.igexin.push.protocol.ReconnectBackoff;
import com.igexin.push.protocol2.PushMessage;
import com.igexin.push.state.PushController;
import com.igexin.scheduler.AlarmTaskScheduler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeriodicTasksTest {
    /**
     * A constant strategy that tests compare by identity with assertSame to tell whether it was
     * replaced.
     */
    private final DelayStrategy fixed = () -> 5L;

    @Before
    public void setUp() {
        // These flags are statics shared by every test method, so each test starts from the same
        // values.
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        PushConfig.connected = false;
        PushConfig.networkAvailable = true;
        PushConfig.initialized = true;
        PushConfig.pushEnabled = true;
        SdkConfig.silentDuration = 0;
        SdkConfig.expireTime = 0;
        ProtocolState.Holder.get().hasPending = true;
        ProtocolState.Holder.get().pendingStrategy = fixed;
    }

    /** A keep-alive brought forward here would run during a later test and take its network flag. */
    @After
    public void tearDown() {
        AlarmTaskScheduler.getInstance().taskQueue.remove(KeepAliveTask.getInstance());
        PushConfig.keepAliveScheduled = false;
    }

    /**
     * executeTime comes from a clock read during the call, so it must lie between before +
     * expected and now + expected. For example, before = 1,000, expected = 5 and a call ending at
     * 1,002 allow 1,005 to 1,007.
     */
    private static void assertDueIn(long expected, long executeTime, long before) {
        assertTrue(executeTime >= before + expected);
        assertTrue(executeTime <= System.currentTimeMillis() + expected);
    }

    @Test
    public void pollingWhileDisconnectedStartsTheKeepAliveAtOnceWithTheBackoff() {
        long before = System.currentTimeMillis();
        PollingTask polling = PollingTask.InstanceHolder.getInstance();
        polling.execute();

        assertTrue(ProtocolState.Holder.get().pendingStrategy instanceof ReconnectBackoff);
        // A disconnected poll sets the keep-alive delay to 100 ms and brings the keep-alive within
        // 100 ms of now, while polling itself waits its full interval.
        assertEquals(100L, PushConfig.keepAliveDelay);
        assertTrue(KeepAliveTask.getInstance().executeTime <= System.currentTimeMillis() + 100);
        assertDueIn(PushSettings.pollingInterval, polling.executeTime, before);
    }

    @Test
    public void pollingLeavesAConnectedServiceAlone() {
        // Connected, so the delay of 7 and the fixed strategy must both come through unchanged.
        PushConfig.connected = true;
        PushConfig.keepAliveDelay = 7;
        PollingTask.InstanceHolder.getInstance().execute();

        assertEquals(7, PushConfig.keepAliveDelay);
        assertSame(fixed, ProtocolState.Holder.get().pendingStrategy);
    }

    /** The network check asks for the system service "" under the pass-through decoder: always "no network". */
    @Test
    public void keepAliveWithoutNetworkQueuesTheBaseTasksAndWaitsTwentyMinutes() {
        long before = System.currentTimeMillis();
        KeepAliveTask keepAlive = KeepAliveTask.getInstance();
        keepAlive.execute();

        // Without a network the keep-alive records that state and re-queues itself 1,200,000 ms,
        // twenty minutes, ahead.
        assertFalse(PushConfig.networkAvailable);
        assertDueIn(1200000L, keepAlive.executeTime, before);
        AlarmTaskScheduler scheduler = AlarmTaskScheduler.getInstance();
        assertTrue(scheduler.taskQueue.items.contains(CheckTask.getInstance()));
        assertTrue(scheduler.taskQueue.items.contains(keepAlive));
        // queued once only
        int size = scheduler.taskQueue.items.size();
        // Running the initial scheduling again must not add duplicates of tasks already queued, so
        // the queue size stays the same.
        PushMessageDispatcher.scheduleInitialTasks();
        assertEquals(size, scheduler.taskQueue.items.size());
    }

    @Test
    public void checkWhileDisconnectedWaitsItsPeriod() {
        long before = System.currentTimeMillis();
        // With a 60,000 ms interval, the disconnected check only stamps lastCheckTime and
        // re-queues itself one interval later.
        ComponentRegistry.getInstance().checkInterval = 60000L;
        CheckTask check = CheckTask.getInstance();
        check.execute();

        assertTrue(PushConfig.lastCheckTime >= before);
        assertDueIn(60000L, check.executeTime, before);
    }

    /** While connected the check task sends the heartbeat through the sender: a packet task for the connection. */
    @Test
    public void checkWhileConnectedSendsTheHeartbeatWithTheTimeAndTheClientId() throws Exception {
        PushConfig.clientId = "cid-1";
        PushConfig.connected = true;
        PushConfig.loggedIn = true;
        PushController sender = DataManager.Holder.getInstance().sender;
        sender.connected = true;
        SDKUrlConfig.connectAddress = "tcp://127.0.0.1:1";
        // Clearing the packet queue first makes the heartbeat the head element that peek returns
        // below.
        com.igexin.net.packet.ConnectionManager.getInstance().taskQueue.clear();
        long before = System.currentTimeMillis();
        // The finally restores the login and sender flags even if execute throws, since later
        // tests read these statics.
        try {
            CheckTask.getInstance().execute();
        } finally {
            PushConfig.loggedIn = false;
            sender.connected = false;
        }
        PacketTask task = com.igexin.net.packet.ConnectionManager.getInstance().taskQueue.peek();
        PushMessage heartbeat = (PushMessage) task.payload;

        // The heartbeat carries flag value 128 and the client id as its suffix. Its packet id is
        // the send time cast to int, which keeps the low 32 bits of the millisecond timestamp.
        assertEquals(128, heartbeat.flags);
        assertEquals("cid-1", heartbeat.suffix);
        // both JSON keys are "" under the pass-through decoder: the time is what stays
        long sentAt = Long.parseLong(new JSONObject((String) heartbeat.payload).getString(""));
        assertTrue(sentAt >= before);
        assertEquals((int) sentAt, heartbeat.packetId);
    }

    @Test
    public void reconnectRequestDropsTheBackoffAndMarksAPendingReconnect() {
        PushConfig.reconnectDelay = 30000L;
        ProtocolState.Holder.get().hasPending = false;
        ProtocolState.Holder.get().pendingStrategy = null;
        // Together these calls zero the 30,000 ms reconnect delay and, while disconnected, mark a
        // pending reconnect that uses a ReconnectBackoff strategy.
        ConnectionManager.refreshConnection();
        ConnectionManager.ensureConnected();

        assertEquals(0L, PushConfig.reconnectDelay);
        assertTrue(ProtocolState.Holder.get().hasPending);
        assertTrue(ProtocolState.Holder.get().pendingStrategy instanceof ReconnectBackoff);

        ProtocolState.Holder.get().hasPending = false;
        // Once connected, ensureConnected leaves hasPending false.
        PushConfig.connected = true;
        ConnectionManager.ensureConnected();
        assertFalse(ProtocolState.Holder.get().hasPending);
    }
}
