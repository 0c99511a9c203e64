/*
 * Drives PushMessageDispatcher with server payloads and checks the shared state each one changes.
 * A handshake clears the pending reconnect in ProtocolState and moves StateManager from STARTING
 * to IDLE. A result with code 1 disables push and drops the connection, after which a disconnect
 * event leaves lastTime unchanged. A heartbeat stores the server time, token and secret and queues
 * a BatchMessage on ConnectionManager's task queue. A reply with code 0 logs the client in. All of
 * this is singletons or static fields, so each test sets what it reads and resets what it changes.
 */
package com.igexin.push.core.action.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.StateManager;
import com.igexin.push.core.event.DisconnectEvent;
import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.push.protocol.ProtocolState;
import com.igexin.push.protocol.ReconnectBackoff;
import com.igexin.net.packet.ConnectionManager;
import com.igexin.net.packet.PacketTask;
import com.igexin.push.protocol2.BatchMessage;
import com.igexin.push.protocol2.HandshakePayload;
import com.igexin.push.protocol2.HeartbeatPayload;
import com.igexin.push.protocol2.ReplyPayload;
import com.igexin.push.protocol2.ResultPayload;
import com.igexin.push.state.PushController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

@RunWith(RobolectricTestRunner.class)
public class StartupActionsTest {

    @Test
    public void theServersHandshakeEndsThePendingReconnectAndIdlesTheStartUp() {
        // A shared holder instance, so the fields set here are the ones the dispatcher clears.
        ProtocolState state = ProtocolState.Holder.get();
        state.hasPending = true;
        state.pendingStrategy = new ReconnectBackoff();
        // The state starts at STARTING, so reaching IDLE can only be the handshake's doing.
        StateManager.getInstance().set(StateManager.State.STARTING);

        PushMessageDispatcher.getInstance().onMessage(new HandshakePayload());

        assertFalse(state.hasPending);
        assertNull(state.pendingStrategy);
        assertEquals(StateManager.State.IDLE, StateManager.getInstance().state);
    }

    @Test
    public void onlyAStopResultStopsTheServiceSoThatALostConnectionIsNotTriedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Handling a stop result reaches code that uses the global context.
        PushConfig.appContext = app;
        // the transfer manager's wifi check asks for the hidden service name ""
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext()))
                .setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        PushController sender = DataManager.Holder.getInstance().sender;
        // Starts out connected, so that only the stop result, not the code 0 result, can be seen
        // clearing the flag.
        sender.connected = true;
        PushConfig.disabled = false;
        ResultPayload result = new ResultPayload();
        // A one-byte body gives result code 0, which must leave push enabled and the connection
        // up.
        result.decode(new byte[]{0});
        PushMessageDispatcher.getInstance().onMessage(result);
        assertFalse(PushConfig.disabled);
        assertTrue(sender.connected);

        // Code 1 is the stop result: it disables push and releases the connection.
        result.decode(new byte[]{1});
        PushMessageDispatcher.getInstance().onMessage(result);
        assertTrue(PushConfig.disabled);
        assertFalse(sender.connected);
        // the released socket's event: no new try is timed
        PushConfig.lastTime = 7;
        PushMessageDispatcher.getInstance().handle(new DisconnectEvent());
        assertEquals(7, PushConfig.lastTime);
        // disabled is static and would otherwise keep push off in later tests.
        PushConfig.disabled = false;
    }

    private static HeartbeatPayload heartbeat(long time, String token, String secret) {
        HeartbeatPayload payload = new HeartbeatPayload();
        // Fills in the fields the dispatcher reads; the payload is built directly rather than
        // decoded from bytes.
        payload.timestamp = time;
        payload.token = token;
        payload.secret = secret;
        return payload;
    }

    /** The packet the controller queued for the socket's writer. */
    private static BatchMessage sentBatch() {
        // poll removes the head of the queue, so each call returns the next queued packet or null
        // once the queue is empty.
        PacketTask task = ConnectionManager.getInstance().taskQueue.poll();
        // Any other payload type at the head fails the cast with ClassCastException.
        return task == null ? null : (BatchMessage) task.payload;
    }

    @Test
    public void theServersHeartbeatStoresItsTimeAndTokenAndOpensTheSessionWithABatch() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        PushConfig.networkAvailable = true;
        SDKUrlConfig.connectAddress = "tcp://127.0.0.1:1";
        DataManager.Holder.getInstance().sender.connected = true;
        // Emptied so that the first polled packet is the one this heartbeat produces.
        ConnectionManager.getInstance().taskQueue.clear();
        PushConfig.serverTime = 0;
        PushConfig.secret = null;
        PushConfig.clientId = "client";
        // Set to true so that the assertion below shows the heartbeat clears it; only a reply with
        // code 0 sets it again.
        PushConfig.loggedIn = true;

        PushMessageDispatcher.getInstance().onMessage(heartbeat(1234L, "token", "secret"));

        assertEquals(1234L, PushConfig.serverTime);
        assertEquals("token", PushConfig.token);
        assertEquals("secret", PushConfig.secret);
        assertFalse(PushConfig.loggedIn);
        BatchMessage batch = sentBatch();
        assertEquals(1234L, batch.timestamp);
        // The batch carries the server time as its timestamp and the client id as its message.
        assertEquals("client", batch.message);

        // the same session again: nothing stored anew, the batch goes out again
        PushMessageDispatcher.getInstance().onMessage(heartbeat(1234L, "other", "other"));
        assertEquals("token", PushConfig.token);
        assertEquals(1234L, sentBatch().timestamp);

        // without token (as every decoded payload under the hidden charset) the time becomes the uid
        PushMessageDispatcher.getInstance().onMessage(heartbeat(99L, "", ""));
        // A heartbeat without a token leaves serverTime at 1234 and stores its time, 99, as uid
        // instead.
        assertEquals(1234L, PushConfig.serverTime);
        assertEquals(99L, PushConfig.uid);
        // The sender is a shared singleton, so its flag is put back for other tests.
        DataManager.Holder.getInstance().sender.connected = false;
    }

    @Test
    public void onlyReplyCodeZeroAcceptsTheSession() {
        PushConfig.loggedIn = false;
        ReplyPayload reply = new ReplyPayload();
        // Decodes to reply code 1, which must leave loggedIn false.
        reply.decode(new byte[]{1});
        PushMessageDispatcher.getInstance().onMessage(reply);
        assertFalse(PushConfig.loggedIn);

        reply.decode(new byte[]{0});
        PushMessageDispatcher.getInstance().onMessage(reply);
        assertTrue(PushConfig.loggedIn);
        // loggedIn is static, so it is cleared for later tests.
        PushConfig.loggedIn = false;
    }
}
