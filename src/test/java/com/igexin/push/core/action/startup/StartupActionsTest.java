package com.igexin.push.core.action.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.StateManager;
import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.push.protocol.ProtocolState;
import com.igexin.push.protocol.ReconnectBackoff;
import com.igexin.push.protocol2.HandshakePayload;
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
        ProtocolState state = ProtocolState.Holder.get();
        state.hasPending = true;
        state.pendingStrategy = new ReconnectBackoff();
        StateManager.getInstance().set(StateManager.State.STARTING);

        PushMessageDispatcher.getInstance().onMessage(new HandshakePayload());

        assertFalse(state.hasPending);
        assertNull(state.pendingStrategy);
        assertEquals(StateManager.State.IDLE, StateManager.getInstance().state);
    }

    @Test
    public void onlyAStopResultStopsTheServiceAndGivesUpTheConnection() {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
        // the transfer manager's wifi check asks for the hidden service name ""
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext()))
                .setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        PushController sender = DataManager.Holder.getInstance().sender;
        sender.connected = true;
        PushConfig.stopped = false;
        ResultPayload result = new ResultPayload();
        result.decode(new byte[]{0});
        PushMessageDispatcher.getInstance().onMessage(result);
        assertFalse(PushConfig.stopped);
        assertTrue(sender.connected);

        result.decode(new byte[]{1});
        PushMessageDispatcher.getInstance().onMessage(result);
        assertTrue(PushConfig.stopped);
        assertFalse(sender.connected);
        PushConfig.stopped = false;
    }
}
